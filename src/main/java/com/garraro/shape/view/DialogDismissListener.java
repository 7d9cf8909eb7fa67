package com.garraro.shape.view;

import android.content.DialogInterface;
import android.view.View;

import com.garraro.sc002.device.DimenUtils;

/**
 * Lets the dialog close, then hides the soft keyboard of the given view.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

	private final View	                       view;

	final PasswordDialog	owner;

	DialogDismissListener(PasswordDialog owner, View view) {
		this.owner = owner;

		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DimenUtils.allowDialogDismiss(dialog);
		DimenUtils.hideSoftInput(owner.context, view);
	}

}
