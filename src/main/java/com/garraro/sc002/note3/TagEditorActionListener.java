/*
 * Adds the typed tag to Note3TagDialogActivity when the keyboard's Done action or an Enter key
 * press arrives.
 */
package com.garraro.sc002.note3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TagEditorActionListener implements TextView.OnEditorActionListener {
    final Note3TagDialogActivity activity;

    TagEditorActionListener(Note3TagDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Enter is handled only on ACTION_DOWN, so the matching key-up returns false and is not
        // handled twice.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            String tagString = activity.editText.getText().toString();

            // Empty text adds nothing, but the event is still consumed. For example, "trip" calls
            // addTag("trip") and clears the field for the next tag.
            if (!"".equals(tagString)) {
                activity.addTag(tagString);

                activity.editTipsPanel.setEnabled(false);
                activity.editText.setText("");
            }
            return true;
        }
        return false;
    }

}
