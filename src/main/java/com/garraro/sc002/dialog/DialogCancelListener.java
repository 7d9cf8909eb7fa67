package com.garraro.sc002.dialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final NoteActivity activity;

    DialogCancelListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sends the same message as the negative button, so cancelling and declining take one
        // path.
        this.activity.operationHandler.sendEmptyMessage(4);
    }
}
