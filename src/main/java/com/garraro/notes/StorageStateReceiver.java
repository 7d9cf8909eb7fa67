package com.garraro.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Low storage posts message 0, which shows the memory-low dialog 66; storage OK drops a pending one.
 */
class StorageStateReceiver extends BroadcastReceiver
{
	final BaseNoteActivity activity;

	StorageStateReceiver(BaseNoteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("android.intent.action.DEVICE_STORAGE_LOW".equals(intent.getAction()))
			activity.handler.sendEmptyMessage(0);
		else
			activity.handler.removeMessages(0);
	}
}
