package com.garraro.sc002.note3;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Buttons of the new-notebook dialog: OK creates the typed notebook and picks it; cancel only
 * closes the dialog.
 */
class NotebookDialogOkListener implements DialogInterface.OnClickListener {
    final NotebookDialog activity;
    private final EditText nameEditor;

    NotebookDialogOkListener(NotebookDialog activity, EditText nameEditor) {
        this.activity = activity;
        this.nameEditor = nameEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameEditor.getText().toString().trim();
        if (which == DialogInterface.BUTTON_POSITIVE && !name.isEmpty()) {
            activity.selectNotebook(name);
        }
    }
}
