/*
 * Receives LocationService results for GoogleMapActivity: a fix is saved and shown, and a 273
 * message later clears the activity's locating flag. POI results are ignored.
 */
package com.garraro.sc002.map;

import android.util.Log;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.location.LocationResultListener;

import java.util.ArrayList;

class GoogleLocationCallback implements LocationResultListener {
	
	final GoogleMapActivity activity;
	
	GoogleLocationCallback(GoogleMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAddressResult(String address) {
		if (address == null || "".equals(address)) {
			ToastHelper.showToastResId(activity.context, R.string.location_fail);
		}
	}

	@Override
	public void onFailure() {
		Log.d("GoogleMapActivity", "!!! Fail !!!");
		// Clears locating after one second so the center button can retry.
		activity.handler.sendEmptyMessageDelayed(273, 1000);
	}

	@Override
	public void onLatLngResult(double latitude, double longitude) {
		activity.saveRecentLocation(latitude, longitude);
		activity.moveCamera(latitude, longitude);
		// The ten-second delay keeps center taps on the saved fix for that long before a new
		// request is allowed.
		activity.handler.sendEmptyMessageDelayed(273, 10000);					
	}

	@Override
	public void onPoiListResult(ArrayList poiList) {
	}

}
