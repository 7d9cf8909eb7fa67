/*
 * Positive-button handler for the privacy warning dialog: it records the warning preference, then
 * reports onSuccess to the callback if one is present.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.garraro.sc002.base.ExportCallback;

class WarningOkListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final ExportCallback callback;

    WarningOkListener(Context context, ExportCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the stored true value is already visible when onSuccess
        // runs.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("KEY_NEED_WARNING_DIALOG", true)
                .commit();

        if (callback != null) {
            callback.onSuccess();
        }
    }
}
