/*
 * On the confirm click, tries the typed password by unzipping the note's encrypt.ml archive into
 * the note folder. On success it hides the keyboard and opens NoteViewEditorActivity for the note
 * with its folder id, password and file URI; on failure it shows a wrong-password toast. Either
 * way the password activity finishes.
 */
package com.garraro.notes;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.ZipUtils;

class PasswordConfirmListener implements DialogInterface.OnClickListener
{
	final EncryptDialogActivity activity;
	private final EditText passwordField;
	
	PasswordConfirmListener(EncryptDialogActivity activity, EditText passwordField)
	{
		this.activity = activity;
		this.passwordField = passwordField;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		String password = this.passwordField.getText().toString();
		boolean unzipSuccess = ZipUtils.unzipFolderWithPassword(activity.notePath + "//encrypt.ml", activity.notePath, password);
		// A false result is the only sign of a wrong password; no other check is made here.
		if (unzipSuccess)
		{
			DimenUtils.hideSoftInput(activity, this.passwordField);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.putExtra("folder_id", activity.noteId);
			// The password travels in the intent so the editor receives it together with the note.
			intent.putExtra("password", password);
			intent.setData(activity.fileUri);
			intent.setClass(activity, NoteViewEditorActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
		else
		{
			Toast.makeText(activity.getApplicationContext(), R.string.note_password_wrong, Toast.LENGTH_SHORT).show();
			activity.finish();
		}

	}
}
