/*
 * On message what 1, asks for write access to external storage with request code 667, whose answer
 * reaches the activity's permission-result callback; every message also goes to the base Handler.
 */
package com.garraro.notes;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

class PermissionHandler extends Handler
{
	final HandleSharingActivity activity;
	PermissionHandler(HandleSharingActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message message)
	{
		if (message.what == 1)
		{
			ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 667);
		}

		super.handleMessage(message);
	}
}
