/*
 * Receives location results for LocationSelectionActivity; only the list-of-places result changes
 * the UI, either filling the activity's adapter or showing a failure message.
 */
package com.garraro.notes;

import android.util.Log;
import android.view.View;

import com.garraro.sc002.location.LocationResultListener;

import java.util.ArrayList;

class LocationCallback implements LocationResultListener
{
	final LocationSelectionActivity activity;

	LocationCallback(LocationSelectionActivity activity)
	{
		this.activity = activity;
	}

	public void onAddressResult(String address)
	{
		Log.d(LocationSelectionActivity.TAG, "singleLocation = " + address);
	}

	public void onLatLngResult(double latitude, double longitude)
	{
	}

	public void onPoiListResult(ArrayList locations)
	{
		// A null or empty list counts as failure, so the adapter keeps its previous items while
		// the fail text appears.
		if (locations == null || locations.size() == 0)
		{
			activity.alternativeFailView.setText(R.string.location_fail);
			activity.alternativeFailView.setVisibility(View.VISIBLE);
			return;
		}
		else
			activity.adapter.setItems(locations);
	}

	public void onFailure()
	{
	}
}
