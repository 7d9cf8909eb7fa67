/*
 * Builds a password dialog. With no current password it builds the create variant; otherwise it
 * builds the change variant. Each button and the show-password checkbox get listener objects,
 * which read this object's package-visible context and password fields. A confirmed password
 * leaves only through sendPassword, as message 12 on the caller's handler.
 */
package com.garraro.shape.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garraro.notes.R;
import com.garraro.sc002.device.DimenUtils;

public class PasswordDialog {

	private final AlertDialog.Builder dialogBuilder;
	private Dialog dialog;
	private final LayoutInflater inflater;
	Context context;
	String password;
	private final Handler handler;

	public PasswordDialog(Context context, Handler handler, String password) {
		this.context = context;
		this.password = password;
		this.handler = handler;

		dialogBuilder = new AlertDialog.Builder(this.context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rebuilds the dialog on every call and reuses one builder, so each call sets the title, view
	 * and buttons again.
	 */
	public Dialog getDialog() {
		prepareDialog();
		return dialog;
	}

	private void prepareDialog() {
		// A null or empty stored password selects the create variant.
		if (password == null || password.isEmpty()) {
			buildCreateDialog();
		} else {
			buildChangeDialog();
		}
	}

	private void buildChangeDialog() {
		View dialogView = inflater.inflate(R.layout.change_password, null);
		EditText originalPassword = (EditText) dialogView.findViewById(R.id.original_password);
		EditText newPassword = (EditText) dialogView.findViewById(R.id.password);
		EditText confirmPassword = (EditText) dialogView.findViewById(R.id.confirm_password);
		CheckBox showPassword = (CheckBox) dialogView.findViewById(R.id.show_password);
		// One checkbox switches the visibility of all three fields at once.
		showPassword.setOnCheckedChangeListener(new PasswordVisibilityListener(this, originalPassword, newPassword, confirmPassword));
		dialogBuilder.setTitle(R.string.note_change_password).setView(dialogView).setPositiveButton(R.string.ok, new PasswordConfirmListener(this, originalPassword, newPassword, confirmPassword, dialogView))
				.setNegativeButton(R.string.cancel, new DialogDismissListener(this, dialogView));
		dialog = dialogBuilder.create();
		DimenUtils.adjustDialogWidth(dialog);
	}

	private void buildCreateDialog() {
		View dialogView = inflater.inflate(R.layout.create_password, null);
		EditText password = (EditText) dialogView.findViewById(R.id.password);
		EditText confirmPassword = (EditText) dialogView.findViewById(R.id.confirm_password);
		CheckBox showPassword = (CheckBox) dialogView.findViewById(R.id.show_password);
		showPassword.setOnCheckedChangeListener(new ToggleShowPasswordListener(this, password, confirmPassword));
		dialogBuilder.setTitle(R.string.note_create_password).setView(dialogView).setPositiveButton(R.string.ok, new PasswordConfirmClickListener(this, password, confirmPassword, dialogView))
				.setNegativeButton(R.string.cancel, new DialogCloseListener(this, dialogView));
		dialog = dialogBuilder.create();
		DimenUtils.adjustDialogWidth(dialog);
		// Only this variant is shown here. The change variant is returned for the caller to show.
		dialog.show();
	}

	/**
	 * The new password travels as message.obj under what = 12.
	 */
	final void sendPassword(String pwd) {
		Message message = new Message();
		message.what = 12;
		message.obj = pwd;
		handler.sendMessage(message);
	}

}
