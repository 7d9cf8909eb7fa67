package com.garraro.sc002.dialog;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
    final NoteActivity activity;

    DialogNegativeListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same message 4 as DialogCancelListener, so declining and cancelling are handled alike.
        this.activity.operationHandler.sendEmptyMessage(4);
    }
}
