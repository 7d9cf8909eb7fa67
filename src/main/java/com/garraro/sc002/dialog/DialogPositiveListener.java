package com.garraro.sc002.dialog;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    DialogPositiveListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only posts message 3 to the activity's handler; the activity reacts there.
        this.activity.operationHandler.sendEmptyMessage(3);
    }
}
