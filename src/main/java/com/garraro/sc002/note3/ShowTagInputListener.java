/*
 * Reveals the tag input row of Note3TagDialogActivity by hiding the tips panel, focusing the text
 * field and toggling the soft keyboard.
 */
package com.garraro.sc002.note3;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowTagInputListener implements View.OnClickListener {
    final Note3TagDialogActivity activity;

    ShowTagInputListener(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View button) {
        activity.editPanel.setVisibility(View.VISIBLE);
        activity.editTipsPanel.setVisibility(View.GONE);
        activity.editText.requestFocus();
        // A toggle: it opens the keyboard when hidden and closes it when shown.
        activity.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
