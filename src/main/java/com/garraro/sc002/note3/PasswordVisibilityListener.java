/*
 * Switches an EditText between shown and masked text as a compound button changes state, so the
 * user can reveal a typed password.
 */
package com.garraro.sc002.note3;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements
        CompoundButton.OnCheckedChangeListener {
    private final EditText passwordEdit;

    PasswordVisibilityListener(Activity activity, EditText passwordEdit) {
        this.passwordEdit = passwordEdit;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked shows the characters as typed; unchecked masks them with
        // PasswordTransformationMethod.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }
}
