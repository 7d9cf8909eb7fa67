/*
 * Checkbox listener that switches a password field between readable and masked text; it is
 * attached to the show-password box of the search screen's password dialog.
 */
package com.garraro.notes;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    private final EditText passwordField;
    final NoteSearchActivity activity;

    PasswordToggleListener2(NoteSearchActivity act, EditText view) {
        activity = act;
        this.passwordField = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // HideReturnsTransformationMethod hides only carriage returns, so the password
            // characters become readable.
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
