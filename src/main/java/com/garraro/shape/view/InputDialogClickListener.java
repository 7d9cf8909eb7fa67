/*
 * Handles both buttons of InputDialog. Each button hides the soft keyboard from the text field's
 * window. Cancel then sends an empty message with cancelWhat, and OK sends a message with okWhat
 * and the trimmed text as obj.
 */
package com.garraro.shape.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class InputDialogClickListener implements DialogInterface.OnClickListener {
    final InputDialog owner;
    private final EditText editText;

    InputDialogClickListener(InputDialog dialog, EditText edittext) {
        this.owner = dialog;
        editText = edittext;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        // -2 is DialogInterface.BUTTON_NEGATIVE, the cancel button; any value other than -2 or -1
        // does nothing.
        case -2:
            if (owner.activity != null) {
                InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

            if (owner.handler != null) {
                owner.handler.sendEmptyMessage(owner.cancelWhat);
            }

            break;
        // -1 is DialogInterface.BUTTON_POSITIVE; the text is trimmed before sending, so "  Trip  "
        // arrives as "Trip".
        case -1:
            if (owner.activity != null) {
                InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

            // dispatch string to message handler.
            String newTitle = editText.getText().toString().trim();
            if (owner.handler != null) {
                // obtainMessage takes a pooled Message already bound to this handler.
                Message message = owner.handler.obtainMessage();
                message.what = owner.okWhat;
                message.obj = newTitle;
                owner.handler.sendMessage(message);
            }

            break;
        }
    }
}
