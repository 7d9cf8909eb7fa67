/*
 * On a click, removes dialog 68 from the activity, so its managed state is dropped and a later
 * showDialog(68) builds it anew.
 */
package com.garraro.notes;

import android.content.DialogInterface;

class RemoveDialogClickListener implements DialogInterface.OnClickListener
{
	final BaseNoteActivity activity;
	
	RemoveDialogClickListener(BaseNoteActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.removeDialog(68);
	}
}
