/*
 * Negative-button handler for the privacy warning dialog: it reports onError to the callback when
 * one is given and otherwise does nothing.
 */
package com.garraro.sc002.device;

import android.content.DialogInterface;

import com.garraro.sc002.base.ExportCallback;

class WarningCancelListener implements DialogInterface.OnClickListener {
    private final ExportCallback callback;

    WarningCancelListener(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onError();
        }
    }
}
