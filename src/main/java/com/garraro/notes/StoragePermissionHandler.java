/*
 * Requests WRITE_EXTERNAL_STORAGE for NotesActivity when message 1 arrives. It uses the stored
 * request code plus one, so a code of 668 comes back as 669 in the permission result.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class StoragePermissionHandler
extends Handler {
    final NotesActivity activity;
    private final int requestCode;

    StoragePermissionHandler(NotesActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.requestCode + 1);
        }
        // Every message, including 1, is also passed to the base handler.
        super.handleMessage(message);
    }
}
