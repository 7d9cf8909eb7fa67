package com.garraro.sc002.map;

import java.util.ArrayList;

import com.garraro.sc002.location.LocationResultListener;

class BaiduLocationCallback implements LocationResultListener {
    
    final BaiduMapActivity activity;

    BaiduLocationCallback(BaiduMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAddressResult(String address) {
    }

    @Override
    public void onFailure() {
        // Shows the toast now, then clears the pending flag after 1 s so the center button can
        // retry.
        activity.handler.sendEmptyMessage(4096);
        activity.handler.sendEmptyMessageDelayed(273, 1000);
    }

    @Override
    public void onLatLngResult(double latitude, double longitude) {
        // Cleared before the 273, so the next center tap starts a new request. The fix is
        // saved before it is shown.
        activity.locationPending = false;
        activity.saveRecentLocation(latitude, longitude);
        activity.showLocation(latitude, longitude);
        // The 273 is queued now, so it cannot clear locationPending for a newer request.
        activity.handler.sendEmptyMessage(273);
    }

    @Override
    public void onPoiListResult(ArrayList poiList) {
    }

}
