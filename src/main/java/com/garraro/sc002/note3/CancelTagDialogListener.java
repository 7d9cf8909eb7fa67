/*
 * Closes Note3TagDialogActivity on click without calling setResult, unlike the confirm listener.
 */
package com.garraro.sc002.note3;

import android.view.View;

class CancelTagDialogListener implements View.OnClickListener {
    final Note3TagDialogActivity activity;

    CancelTagDialogListener(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View button) {
        activity.finish();
    }

}
