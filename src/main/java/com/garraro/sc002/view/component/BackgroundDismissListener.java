/*
 * When the style popup closes, sends the colour picked in it as a set-textbox-background command
 * through a newly opened session, tagged with the editor's current page index.
 */
package com.garraro.sc002.view.component;

import android.widget.PopupWindow;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.NotesApplication;
import com.garraro.sc002.action.ActionCommand;

class BackgroundDismissListener implements PopupWindow.OnDismissListener {
    final TextBoxView owner;

    BackgroundDismissListener(TextBoxView view) {
        this.owner = view;
    }

    @Override
    public void onDismiss() {
        // Integer.MIN_VALUE means no colour was picked, so nothing is sent; nothing is sent either
        // when the context is not a NoteViewEditorActivity.
        if (owner.selectedBackgroundColor != Integer.MIN_VALUE) {
            if (owner.getContext() instanceof NoteViewEditorActivity) {
                int pageIndex = ((NoteViewEditorActivity) owner.getContext()).getCurrentPageIndex();
                NotesApplication noteApplication = NotesApplication.getInstance();
                noteApplication.openSession(false, null, null).execute(ActionCommand.NOTE_OBJECT_SETTEXTBOXBACKGROUND,
                        owner.noteObject, null, owner.selectedBackgroundColor, true, pageIndex);
            }
        }
    }
}
