/*
 * Handles the map activity's locating messages. 273 clears locationPending, so the next center tap
 * starts a new request; 4096 shows the failure toast; any other code is ignored.
 */
package com.garraro.sc002.map;

import android.os.Handler;
import android.os.Message;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

class BaiduMapHandler extends Handler {
    
    final BaiduMapActivity activity;
    
    BaiduMapHandler(BaiduMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 273: { // locating finished
                activity.locationPending = false;
            } break;
            case 4096: { // locating failed
                ToastHelper.showToastResId(activity.context, R.string.location_fail);
            } break;
            default: { } break;
        }
        super.handleMessage(msg);
    }

}
