/*
 * Makes the storage permission request for StoragePermissionActivity once the explanation dialog's
 * Grant sends code 1; other codes are ignored.
 */
package com.garraro.sc002.permission;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class PermissionRequestHandler extends Handler {
    final StoragePermissionActivity activity;

    PermissionRequestHandler(final StoragePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Request code 1 differs from the activity's direct request code 0, so a denial of
            // this request just finishes the activity.
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        super.handleMessage(msg);
    }
}
