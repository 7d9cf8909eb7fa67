/*
 * Starts image insertion from the dialog choice: item 0 opens the gallery picker, item 1 starts
 * camera capture, and any other index only writes an error log.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.util.Log;

class ImageSourceClickListener implements DialogInterface.OnClickListener {
    final NoteViewEditorActivity activity;

    ImageSourceClickListener(NoteViewEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.startGalleryPicker();
        } else if (which == 1) {
            activity.startCameraCapture();
        } else {
            Log.e(NoteViewEditorActivity.TAG, "select image: unknown type");
        }
    }
}
