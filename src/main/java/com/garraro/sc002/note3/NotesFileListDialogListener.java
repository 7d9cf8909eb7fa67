package com.garraro.sc002.note3;

import android.content.DialogInterface;

/**
 * Item 0 renames and item 1 deletes the long-pressed note, each after the storage permission.
 */
class NotesFileListDialogListener implements DialogInterface.OnClickListener {
    final NotesFileListActivity activity;

    NotesFileListDialogListener(NotesFileListActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.requestStoragePermission(668);
        } else if (which == 1) {
            activity.requestStoragePermission(670);
        }
    }
}
