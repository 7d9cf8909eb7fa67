/*
 * Negative-button listener for the permission warning that reports the refusal through the export
 * callback's onError, if a callback was given.
 */
package com.garraro.sc002.device;

import android.content.DialogInterface;

import com.garraro.sc002.base.ExportCallback;

class PermissionCancelListener implements DialogInterface.OnClickListener {

	private final ExportCallback callback;

	PermissionCancelListener(ExportCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onError();
		}
	}
}
