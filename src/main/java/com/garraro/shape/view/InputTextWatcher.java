package com.garraro.shape.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

/**
 * Keeps the OK button of an InputDialog enabled only while the field holds a non-blank character,
 * and shows a toast when the text reaches the maximum title length from resources.
 */
class InputTextWatcher implements TextWatcher {

    private final Dialog dialog;
    final InputDialog owner;
    private final EditText editText;

    InputTextWatcher(InputDialog dialog, Dialog dlg, EditText edittext) {
        this.owner = dialog;
        this.dialog = dlg;
        this.editText = edittext;
    }

    public void afterTextChanged(Editable s) {

        if (s == null) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setEnabled(false);
        } else {
            // Blank text counts as empty: "   " disables OK, while " a " enables it.
            if (s.toString().length() != 0
                    && s.toString().trim().length() != 0) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(true);
            } else {
                // text of blanks only
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setEnabled(false);
            }
        }
        // Rechecks the field itself after the Editable checks, so blank text always ends with OK
        // disabled.
        if (editText.getText().toString().trim().length() == 0) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setEnabled(false);
        }
        int maxInput = owner.activity.getResources().getInteger(
                R.integer.note_title_max_length);
        // The toast fires only when the length equals the limit exactly; shorter or longer text
        // shows nothing.
        if (editText.length() == maxInput) {
            ToastHelper.showToast(owner.activity, owner.activity
                    .getString(R.string.fih_notepad_max_title_length));
        }

    }

    /**
     * Required by TextWatcher; no work is done before or during a change.
     */
    public void beforeTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
