/*
 * Handler that, on message code 1, asks the system for external storage write permission for its
 * activity; every message is then passed to the base Handler.
 */
package com.garraro.sc002.note3;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class PermissionHandler extends Handler {
        private final int requestCode;
        final Activity activity;
        
        PermissionHandler(Activity a, int code) {
            activity = a;
            requestCode = code;
        }
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                // The request code sent is one more than the stored code, so the permission result
                // reaches the activity carrying requestCode + 1.
                ActivityCompat.requestPermissions(
                    activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode + 1);
            }
            super.handleMessage(msg);
        }
    }
