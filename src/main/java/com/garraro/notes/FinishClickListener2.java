package com.garraro.notes;

import android.content.DialogInterface;

class FinishClickListener2 implements DialogInterface.OnClickListener
{
	final EncryptDialogActivity activity;
	
	FinishClickListener2(EncryptDialogActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Every button it is attached to finishes the activity, since which is never read.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
