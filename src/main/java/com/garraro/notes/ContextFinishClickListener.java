/*
 * Dialog button listener that closes the screen: whichever button it is wired to, a click finishes
 * the Activity passed in as the context.
 */
package com.garraro.notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ContextFinishClickListener implements DialogInterface.OnClickListener
{
	private final Context context;
	ContextFinishClickListener(Context context)
	{
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		((Activity) context).finish();
	}
}
