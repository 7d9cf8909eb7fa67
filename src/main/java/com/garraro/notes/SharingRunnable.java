package com.garraro.notes;

import android.content.Intent;

import com.melrolia.quicknote.NoteSaver;

class SharingRunnable implements Runnable
{
	final HandleSharingActivity activity;
	SharingRunnable(HandleSharingActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The SEND extras may be absent, so title and content can be null. The default title is passed
	 * alongside them, and results go back through handler.
	 */
	public void run()
	{
		Intent intent = activity.getIntent();
		String content = intent.getStringExtra("android.intent.extra.TEXT");
		String title = intent.getStringExtra("android.intent.extra.SUBJECT");
		String defaultTitle = activity.getResources().getString(R.string.quick_note_default_title);
		NoteSaver noteSaver = new NoteSaver(activity.getApplicationContext(), title, content, defaultTitle);
		noteSaver.startSaveNotifying(activity.handler);
	}
}
