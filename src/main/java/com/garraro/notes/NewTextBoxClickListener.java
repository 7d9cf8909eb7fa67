/*
 * Adds a new text box to the note from the dialog choice: item 0 gives a single-line box, and any
 * other index gives a multi-line box.
 */
package com.garraro.notes;

import android.content.DialogInterface;

import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.view.component.TextBoxView;

class NewTextBoxClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;
    
    NewTextBoxClickListener (NoteViewEditorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.editLayout.setState(1);

        NoteObjectType type = NoteObjectType.NOTE_TEXT_BOX;
        if (which == 0) {
            type = NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE;
        }

        // The item is created against the activity's note model, then wrapped in a view bound to
        // the object layout that receives it.
        NoteItem item = NoteFiles.createItem(activity.noteModel, type);
        TextBoxView view = new TextBoxView(activity, activity.objectLayout, item);
        view.setOptionMenu(activity.toolView);
        activity.objectLayout.addObject(view, true);
    }
}
