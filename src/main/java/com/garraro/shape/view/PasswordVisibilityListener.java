/*
 * Switches the three change-password fields between plain and masked display together, driven by
 * one checkbox. When checked, HideReturnsTransformationMethod shows the characters. When
 * unchecked, PasswordTransformationMethod masks them. The typed text itself is not changed, only
 * how it is displayed.
 */
package com.garraro.shape.view;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	private final EditText originalInput;
	private final EditText passwordInput;
	private final EditText confirmInput;
	final PasswordDialog owner;

	PasswordVisibilityListener(PasswordDialog owner, EditText originalInput, EditText passwordInput, EditText confirmInput) {
		this.owner = owner;
		this.originalInput = originalInput;
		this.passwordInput = passwordInput;
		this.confirmInput = confirmInput;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			originalInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			originalInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
