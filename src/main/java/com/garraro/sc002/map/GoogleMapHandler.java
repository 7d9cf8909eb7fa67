/*
 * Message 273 clears the activity's locating flag, so the center button can start a new request.
 */
package com.garraro.sc002.map;

import android.os.Handler;
import android.os.Message;

class GoogleMapHandler extends Handler {

	final GoogleMapActivity activity;
	
	GoogleMapHandler(GoogleMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 273: { // locating finished
			activity.locating = false;
		}
			break;
		default: {
		}
			break;
		}
	}

}
