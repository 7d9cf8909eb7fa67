/*
 * Toggles whether the password field shows its text: a checked button shows plain characters, an
 * unchecked one masks them.
 */
package com.garraro.notes;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordVisibilityListener2 implements CompoundButton.OnCheckedChangeListener
{
	final EncryptDialogActivity activity;
	private final EditText passwordField;
	
	PasswordVisibilityListener2(EncryptDialogActivity activity, EditText passwordField)
	{
		this.activity = activity;
		this.passwordField = passwordField;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
		{
			// HideReturnsTransformationMethod leaves the characters readable, unlike
			// PasswordTransformationMethod in the other branch.
			this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else
		{
			this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
