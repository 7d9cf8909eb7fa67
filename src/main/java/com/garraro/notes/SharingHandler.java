/*
 * Ends the sharing activity on two codes: 2333 first restarts the floating button if the float
 * window is running, and 2334 shows a share-failed toast; other codes are ignored.
 */
package com.garraro.notes;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melrolia.quicknote.FloatWindowManager;

class SharingHandler extends Handler
{
	final HandleSharingActivity activity;
	SharingHandler(HandleSharingActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 2333:
			if (activity.isFloatWindowRunning())
			{
				FloatWindowManager.startFloatButton();
			}

			activity.finish();
			break;
		case 2334:
			Toast.makeText(activity.getApplicationContext(), R.string.fih_notepad_share_fail, Toast.LENGTH_LONG).show();
			activity.finish();
		}

	}
}
