/*
 * Maps menu choice 0 to a storage permission check with request code 668 and choice 1 to code 670.
 * Other choices are ignored, the same as in NotesDialogChoiceListener.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class NotesMenuChoiceListener
implements DialogInterface.OnClickListener {
    final NotesActivity activity;

    NotesMenuChoiceListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int choice) {
        if (choice == 0) {
            this.activity.checkStoragePermission(668);
        } else if (choice == 1) {
            this.activity.checkStoragePermission(670);
        }
    }
}
