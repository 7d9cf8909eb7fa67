package com.garraro.sc002.note3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Adds the typed tag to the dialog's list when the IME Done action or Enter arrives.
 */
class TagDialogEditorActionListener implements TextView.OnEditorActionListener {
    final TagDialog dialog;

    TagDialogEditorActionListener(TagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            String tag = dialog.tagEditor.getText().toString().trim();
            if (!tag.isEmpty()) {
                dialog.addTag(tag);
                dialog.tagEditor.setText("");
            }
            return true;
        }
        return false;
    }
}
