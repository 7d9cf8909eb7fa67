/*
 * Starts the activity that supplies a new background, chosen by dialog item. Item 0 opens the
 * built-in background picker, item 1 opens a crop intent built by the editor activity, and any
 * other index only logs an error.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

class BackgroundSourceClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;

    BackgroundSourceClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(activity,
                    BackgroundSelectActivity.class);
            // The result returns to the editor with request code 1238 for the picker, or 1239 for
            // the crop flow.
            activity.startActivityForResult(intent,
                    1238);
        } else if (which == 1) {
            String status = Environment.getExternalStorageState();
            // The crop flow starts only when external storage is mounted; otherwise the tap does
            // nothing.
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = activity.createCropIntent();
                activity.startActivityForResult(intent,
                        1239);
            }
        } else {
            Log.e(NoteViewEditorActivity.TAG, "select background: unknown type");
        }
    }
}
