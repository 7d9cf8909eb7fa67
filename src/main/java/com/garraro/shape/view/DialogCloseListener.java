package com.garraro.shape.view;

import android.content.DialogInterface;
import android.view.View;

import com.garraro.sc002.device.DimenUtils;

/**
 * Dismisses the dialog, then the popup anchored on the view, in the same order as
 * DialogDismissListener.
 */
class DialogCloseListener implements DialogInterface.OnClickListener {
	private final View view;

	final PasswordDialog owner;

	DialogCloseListener(PasswordDialog owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DimenUtils.dismissDialog(dialog);
		DimenUtils.dismissPopup(owner.context, view);
	}

}
