/*
 * Shares the note in the form chosen from the dialog: item 0 calls shareNote with 3, item 1 calls
 * it with 4, and any other index only logs an error.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.util.Log;

class ShareTypeClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;

    ShareTypeClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.shareNote(3);
        } else if (which == 1) {
            activity.shareNote(4);
        } else {
            Log.e(NoteViewEditorActivity.TAG, "share note: unknown type");
        }
    }
}
