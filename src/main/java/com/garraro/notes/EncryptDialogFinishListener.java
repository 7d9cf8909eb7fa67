/*
 * Dialog button listener that finishes the given EncryptDialogActivity on any click, so the button
 * closes that screen with no further action.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class EncryptDialogFinishListener implements DialogInterface.OnClickListener
{
	final EncryptDialogActivity activity;
	
	EncryptDialogFinishListener(EncryptDialogActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
