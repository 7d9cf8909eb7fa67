/*
 * Closes the owning TagDialog's AlertDialog when its negative button is pressed.
 */
package com.garraro.sc002.note3;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final TagDialog dialog;

    DismissDialogListener(TagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the field, not the same-named parameter, to reach the TagDialog's AlertDialog.
        this.dialog.dialog.dismiss();
    }
}
