/*
 * Finishes the given EncryptDialogActivity when its dialog is cancelled, such as by the back key,
 * so cancelling also closes the screen.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class FinishCancelListener implements DialogInterface.OnCancelListener
{
	final EncryptDialogActivity activity;
	FinishCancelListener(EncryptDialogActivity activity)
	{
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}
