package com.garraro.sc002.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final NoteActivity activity;
    private final EditText passwordField;

    PasswordVisibilityListener(NoteActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it again. Only the display
        // changes; the typed text stays as it is.
        if (isChecked) {
            this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
