/*
 * Switches both password fields between masked and plain text as the check box changes, keeping
 * each field's caret where it was.
 */
package com.garraro.shape.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class ToggleShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

    private final EditText passwordField;
    private final EditText confirmPasswordField;

    final PasswordDialog owner;

    ToggleShowPasswordListener(PasswordDialog owner, EditText passwordField, EditText confirmPasswordField) {
        this.owner = owner;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the characters as typed.
        if (isChecked) {
            // Caret positions are read before the transformation change, which re-sets the text
            // and can move the caret, then restored; e.g. a caret at 3 in "secret" stays at 3.
            int passFieldPosition = passwordField.getSelectionStart();
            int conPassFieldPosition = confirmPasswordField.getSelectionStart();
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordField.setSelection(passFieldPosition);
            confirmPasswordField.setSelection(conPassFieldPosition);
        } else {
            int passFieldPosition = passwordField.getSelectionStart();
            int conPassFieldPosition = confirmPasswordField.getSelectionStart();
            // Unchecking masks both fields again, with the same save and restore of the caret
            // around the change.
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordField.setSelection(passFieldPosition);
            confirmPasswordField.setSelection(conPassFieldPosition);
        }

    }
}
