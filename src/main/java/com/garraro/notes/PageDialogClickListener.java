/*
 * Deletes pages through SelectPageActivity.deletePages for any button of the dialog, since which
 * is not checked.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class PageDialogClickListener
implements DialogInterface.OnClickListener {
    final SelectPageActivity activity;

    PageDialogClickListener(SelectPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.deletePages();
    }
}
