package com.garraro.sc002.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;

/**
 * Receives the image that MapView.getCurrentMap asks for and hands it back to the editor, as
 * GoogleSnapshotCallback does for the Google map, and with its code.
 */
class BaiduMapViewListener implements MKMapViewListener {

    final BaiduMapActivity activity;

    BaiduMapViewListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetCurrentMap(Bitmap bitmap) {
        GoogleSnapshotCallback.handBack(activity, bitmap);
    }
}
