/*
 * Keeps the container, the resize handles and the editor tools in step with the text box's edit
 * text focus. On focus gain the edit text becomes the tool view's text editor; on loss it is
 * removed from the tool view, its selection returns to the start and the object tools are switched
 * off. Each activity call is skipped when the context is not a NoteViewEditorActivity.
 */
package com.garraro.sc002.view.component;

import android.util.Log;
import android.view.View;

import com.garraro.notes.NoteViewEditorActivity;

class EditTextFocusListener implements View.OnFocusChangeListener {
    final TextBoxView owner;

    EditTextFocusListener(TextBoxView view) {
        this.owner = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("TextBox", "onFocusChange, hasFocus: " + hasFocus);
        owner.container.setTextBoxFocus(hasFocus);
        if (owner.getContext() instanceof NoteViewEditorActivity) {
            // In alt mode the handles show while the edit text is unfocused and hide while it is
            // focused.
            if (((NoteViewEditorActivity) owner.getContext()).isAltMode()) {
                owner.setBoundsState(!hasFocus);
            }
        }

        if (!hasFocus) {
            if (owner.getContext() instanceof NoteViewEditorActivity) {
                ((NoteViewEditorActivity) owner.getContext()).getToolView().clearTextboxEditor(owner.editText);
            }
            owner.editText.setSelection(0);
            if (owner.getContext() instanceof NoteViewEditorActivity) {
                ((NoteViewEditorActivity) owner.getContext()).updateObjectTools(false);
            }
        } else if (owner.getContext() instanceof NoteViewEditorActivity) {
            ((NoteViewEditorActivity) owner.getContext()).getToolView().setTextboxEditor(owner.editText);
        }
    }
}
