/*
 * Validates the OK button of the change-password dialog that PasswordDialog builds. It checks the
 * typed old password against the owner's stored password, then checks the two new fields. On
 * success it passes the new password to the owner, which posts it to its handler. It then sets an
 * app flag and hides the soft keyboard.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garraro.notes.R;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ToastHelper;

class PasswordConfirmListener implements DialogInterface.OnClickListener {

	private final EditText originalInput;
	private final EditText passwordInput;
	private final EditText confirmInput;
	private final View dialogView;
	final PasswordDialog owner;

	PasswordConfirmListener(PasswordDialog owner, EditText originalInput, EditText passwordInput, EditText confirmInput, View dialogView) {
		this.owner = owner;
		this.originalInput = originalInput;
		this.passwordInput = passwordInput;
		this.confirmInput = confirmInput;
		this.dialogView = dialogView;
	}

	/**
	 * Checks in order: old password entered, old password matches, both new fields filled, both
	 * equal. Each failure shows a toast and keeps the dialog open; only success sends the password
	 * and lets it close.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Runs before any check, so each call starts from the same dismiss state. Only the failure
		// branches override it.
		DimenUtils.allowDialogDismiss(dialog);
		String current = originalInput.getText().toString();
		if (current == null || current.isEmpty()) {
			ToastHelper.showToastResId(owner.context, R.string.note_old_password_not_input);
			DimenUtils.keepDialogOpen(dialog);
		} else {

			// An exact, case-sensitive comparison with the password the dialog was created with.
			if (!current.equals(owner.password)) {
				ToastHelper.showToastResId(owner.context, R.string.note_old_password_wrong);
				DimenUtils.keepDialogOpen(dialog);
			} else {
				String pwd = passwordInput.getText().toString();
				String confirm = confirmInput.getText().toString();
				if (pwd == null || confirm == null || pwd.isEmpty() || confirm.isEmpty()) {
					ToastHelper.showToastResId(owner.context, R.string.note_password_not_fulfill);
					DimenUtils.keepDialogOpen(dialog);
				} else {
					// Exact match only, so "abc1" and "abc1 " are rejected as different.
					if (pwd.equals(confirm)) {
						owner.sendPassword(pwd);
						AppFlags.setOneImage(true);
						DimenUtils.hideSoftInput(owner.context, dialogView);
					} else {
						ToastHelper.showToastResId(owner.context, R.string.note_password_not_same);
						DimenUtils.keepDialogOpen(dialog);
					}
				}
			}
		}
	}

}
