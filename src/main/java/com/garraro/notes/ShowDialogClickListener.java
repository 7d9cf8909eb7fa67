/*
 * On any dialog click, calls onStartup on the activity, so confirming the dialog runs that startup
 * step.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class ShowDialogClickListener implements DialogInterface.OnClickListener
{
	final BaseNoteActivity activity;
	
	ShowDialogClickListener(BaseNoteActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.onStartup();
	}
}
