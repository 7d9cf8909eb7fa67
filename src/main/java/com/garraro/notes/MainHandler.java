/*
 * Routes messages to BaseNoteActivity dialogs: what 0 shows dialog 66 and what 68 shows dialog 68;
 * other codes go to the base Handler.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler
{
	final BaseNoteActivity activity;
	
	MainHandler(BaseNoteActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{

		int what = message.what;
		switch (what)
		{
		case 0:
			activity.showDialog(66);
			break;
		case 68:
			this.activity.showDialog(68);
		default:
			super.handleMessage(message);
			break;
		}

	}
}
