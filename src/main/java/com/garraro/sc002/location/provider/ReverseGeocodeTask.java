/*
 * AsyncTask that turns a Location into address text for GmsLocationProvider. doInBackground runs
 * on a worker thread and tries the device Geocoder first, falling back to the web lookups in
 * GeocoderUtils. onPostExecute runs on the main thread and reports through the provider's result
 * listener. The task reads the provider's requestType when it runs, not when it was created.
 */
package com.garraro.sc002.location.provider;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.garraro.sc002.location.GeocoderUtils;

import java.util.List;

class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {

    final GmsLocationProvider provider;
    Context context;

    @Override
    protected String doInBackground(Location... arrLocation) {
        return getAddressFromLocation(arrLocation);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    public ReverseGeocodeTask(GmsLocationProvider provider, Context context) {
        super();
        this.provider = provider;
        // Keeps the application context, not the one passed in, for the Geocoder and preference
        // lookups.
        this.context = context.getApplicationContext();
    }

    // request type 4098 asks for the city only
    protected String getAddressFromLocation(Location... params) {
        Log.i(GmsLocationProvider.TAG, "AsyncTask GetAddressTask doInBackground");

        String address = "";
        Location location = params[0];
        List addressList = GeocoderUtils.getAddressByGeocoder(context, location);
        // When the Geocoder gives no result, whether null or empty, the lookup goes to the web:
        // getLocality for a city request, getLocationCity otherwise.
        if (addressList != null && addressList.size() > 0) {
            Address foundAddress = (Address) addressList.get(0);
            if (provider.requestType != 4098) {
                String addressStr = "";
                int maxAddressIndex = foundAddress.getMaxAddressLineIndex();
                for (int addressIndex = 1; addressIndex < maxAddressIndex; addressIndex++) {
                    if (addressIndex == 1) {
                        addressStr += foundAddress.getAddressLine(addressIndex);
                    } else {
                        addressStr += ", " + foundAddress.getAddressLine(addressIndex);
                    }
                }
                if (addressStr == null || addressStr.equals("")) {
                    // When no address line was collected, the web locality is used instead.
                    addressStr = GeocoderUtils.getLocality(context, location);
                }
                address = addressStr;
            } else {
                address = foundAddress.getLocality();
                // A missing locality from the Geocoder falls back to the web locality, which can
                // itself be empty or null.
                if (address == null || address.equals("")) {
                    address = GeocoderUtils.getLocality(context, location);
                }
            }
        } else {
            if (provider.requestType == 4098) {
                address = GeocoderUtils.getLocality(context, location);
            } else { //else query google api by lat,lng
                address = GeocoderUtils.getLocationCity(context, location);
            }
        }

        return address;
    }

    protected void deliverResult(String result) {
        Log.i(GmsLocationProvider.TAG, "AsyncTask GetAddressTask done");
        if (provider.resultListener != null) {
            // Null covers a web error and empty covers a missing field. Both become onFailure, so
            // this task never passes an empty address to onAddressResult.
            if (result == null || result.isEmpty()) {
                provider.resultListener.onFailure();
            } else {
                provider.resultListener.onAddressResult(result);
            }
        }

    }


}
