/*
 * Main-thread handler for the collage editor; every message, whatever its what value, makes
 * templateView reload the activity's picNames.
 */
package com.garraro.sc002.collage;

import android.os.Handler;
import android.os.Message;

final class EditorHandler extends Handler{
	final CollageEditorActivity activity;
	
	EditorHandler(CollageEditorActivity activity){
		this.activity=activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
		activity.templateView.loadPicNames(activity,activity.picNames);	
	}
}
