/*
 * Positive-button listener for the permission warning that saves the checkbox state, marks the
 * warning as shown, then reports success to the callback.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.garraro.sc002.base.ExportCallback;

class PermissionConfirmListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final CheckBox checkBox;
	private final ExportCallback callback;

	PermissionConfirmListener(Context context, CheckBox checkBox,
			ExportCallback callback) {
		this.context = context;
		this.checkBox = checkBox;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the stored choice is in place before onSuccess runs.
		prefs.edit()
				.putBoolean("KEY_NEED_WARNING_DIALOG", checkBox.isChecked())
				.commit();
		// Static flag on PermissionWarnDialog; it is set here only on confirmation.
		PermissionWarnDialog.warningShown = true;
		if (callback != null) {
			callback.onSuccess();
		}
	}

}
