package com.garraro.sc002.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads NoteActivity's list when the library scan is complete, while it is in normal mode.
 */
class ScanCompleteReceiver extends BroadcastReceiver {
    final NoteActivity activity;

    ScanCompleteReceiver(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.optionMode == ListMode.OPTION_NORMAL) {
            activity.refreshList();
        }
    }
}
