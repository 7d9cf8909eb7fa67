/*
 * Dialog button handler that closes the owning search activity when pressed; it is the password
 * dialog's cancel button.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final NoteSearchActivity activity;

    CancelListener(NoteSearchActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        activity.finish();
    }
}
