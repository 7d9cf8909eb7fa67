/*
 * Reports Baidu map manager problems to the user as toasts through the owning activity. The error
 * code is never examined, so each permission or network callback always shows the same message.
 */
package com.garraro.sc002.map;

import com.baidu.mapapi.MKGeneralListener;
import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;

class BaiduGeneralListener implements MKGeneralListener {

    final BaiduMapActivity activity;
    
    BaiduGeneralListener(BaiduMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onGetPermissionState(int iError) {
        ToastHelper.showToast(activity.context, "Baidu map permission error!");
    }

    @Override
    public void onGetNetworkState(int iError) {
        ToastHelper.showToastResId(activity.context, R.string.note_map_network_error);
    }

}
