/*
 * Requests the storage permission for WidgetPermissionActivity with code 223 when the explanation
 * dialog's Grant sends code 1, so the result takes the post-explanation branch; other codes are
 * ignored.
 */
package com.garraro.sc002.permission;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class WidgetPermissionHandler extends Handler {
    final WidgetPermissionActivity activity;

    WidgetPermissionHandler(WidgetPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    223);
        }
        super.handleMessage(msg);
    }
}
