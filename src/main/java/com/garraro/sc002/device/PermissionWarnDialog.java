/*
 * Builds the permission warning dialog from an inflated layout holding a message and a checkbox.
 * The positive button is wired to PermissionConfirmListener and the negative one to
 * PermissionCancelListener.
 */
package com.garraro.sc002.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garraro.notes.R;
import com.garraro.sc002.base.ExportCallback;

public class PermissionWarnDialog {
	
	/**
	 * Public static flag that PermissionConfirmListener sets to true when the user confirms.
	 */
	public static boolean warningShown = false;
	
	public static Dialog createDialog(Context context,
			int messageId, ExportCallback callback) {
		View permission_warn = View.inflate(context, R.layout.permission_warn,
				null);
		final TextView message = (TextView) permission_warn
				.findViewById(R.id.permission_message);
		message.setText(messageId);
		final CheckBox check = (CheckBox) permission_warn
				.findViewById(R.id.permission_checkbox);
		AlertDialog.Builder prompt = new AlertDialog.Builder(context);
		prompt.setTitle(R.string.fih_note_data_warning_title_txt);
		prompt.setView(permission_warn);
		prompt.setPositiveButton(R.string.fih_note_data_warning_ok,
				new PermissionConfirmListener(context, check, callback));
		prompt.setNegativeButton(R.string.fih_note_data_warning_cancel,
				new PermissionCancelListener(callback));
		// The back key and outside touches cannot close the dialog, so it ends through a button
		// and that button's callback.
		prompt.setCancelable(false);
		return prompt.create();
	}
}
