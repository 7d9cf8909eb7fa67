/*
 * LocationProvider built around locationClient. The constructor creates the client with
 * GmsConnectedCallback and GmsConnectionFailedCallback. requestLocation registers GmsCallbacks,
 * calls locationClient.a() and arms a 10-second timeout on a Handler. A location reaching
 * handleLocationChanged is either returned as coordinates or sent through ReverseGeocodeTask for
 * an address, and then the request is stopped; GmsTimeoutTask reports failure if nothing arrives
 * in time. The callback and task classes read and write this object's package-private fields
 * directly.
 */
package com.garraro.sc002.location.provider;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.garraro.sc002.location.LocationProvider;
import com.garraro.sc002.location.LocationResultListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GmsLocationProvider implements LocationProvider {

    static final String TAG = GmsLocationProvider.class.getSimpleName();

    private Context context;
    private Location lastLocation;

    /**
     * new Handler() binds to the Looper of the thread that constructs the provider, so that thread
     * needs a Looper, and the timeout runs on it.
     */
    Handler handler = new Handler();
    private Runnable timeoutRunnable;

    GmsLocationCallback locationCallback;
    ReverseGeocodeTask reverseGeocodeTask;
    private static final Executor geocodeExecutor = Executors.newFixedThreadPool(3);
    com.google.android.gms.e.a_2 locationClient;

    int requestType;
    LocationResultListener resultListener;

    static final com.google.android.gms.e.c_2 locationRequest = com.google.android.gms.e.c_2.a().a(5000L).a(100).b(1);

    private com.google.android.gms.b.c_2 connectedCallback = new GmsConnectedCallback(this);
    private com.google.android.gms.b.d_2 connectionFailedCallback = new GmsConnectionFailedCallback(this);

    public GmsLocationProvider(Context context, LocationResultListener listener) {
        this.context = context;
        resultListener = listener;
        initGoogleLocationClient();
    }

    @Override
    public void requestLocation(int requestType) {
        Log.i(TAG, "****** requestLocation ******");

        // Stored before anything starts, so callbacks and ReverseGeocodeTask read this request's
        // value.
        this.requestType = requestType;
        startLocationUpdates();
        // The timeout is armed after updates start; stopRequest removes it.
        startTimeOutCountDown();
    }

    @Override
    public void stopRequest() {
        Log.i(TAG, "****** stopRequest ******");
        stopTimeOutCountDown();
        // Unregistering needs the callback stored by GmsConnectedCallback and needs
        // locationClient.c() to return true; otherwise only the timeout is removed.
        if (locationCallback != null && locationClient != null && locationClient.c()) {
            locationClient.a(locationCallback);
            locationClient.b();
        }
    }

    private void initGoogleLocationClient() {
        Log.i(TAG, "initGoogleLocationClient");
        locationClient = new com.google.android.gms.e.a_2(context, connectedCallback, connectionFailedCallback);
    }

    final void onConnectedGMS() {
        Log.i(TAG, "onConnectedGMS");
        if (locationClient.c()) {
            locationClient.a(locationRequest, new GmsLocationCallback(this));
        }
    }

    final void onConnectionFailedGMS() {
        Log.w(TAG, "onConnectionFailedGMS");
        if (resultListener != null) {
            resultListener.onFailure();
            stopRequest();
        }
    }

    private void startTimeOutCountDown() {
        Log.i(TAG, "startTimeOutCountDown");

        timeoutRunnable = new GmsTimeoutTask(this);
        // Fires GmsTimeoutTask after 10 000 ms on the handler's thread unless stopTimeOutCountDown
        // removes it first.
        handler.postDelayed(timeoutRunnable, 10 * 1000);
    }

    private void stopTimeOutCountDown() {
        Log.i(TAG, "stopTimeOutCountDown");
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    private void startLocationUpdates() {
        locationClient.a((com.google.android.gms.b.c_2) new GmsCallbacks(this));
        locationClient.a((com.google.android.gms.b.d_2) new GmsCallbacks(this));
        locationClient.a();
    }

    void handleLocationChanged(Location location)
    {
        Log.i(TAG, "onLoactionChanged");

        // A null location is ignored without stopping, so the pending timeout later reports
        // failure.
        if (location != null) {
            Log.i(TAG, "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
            handleLocationData(location);
            stopRequest();
        }
    }


    // request type 4099 returns latitude/longitude, others are reverse geocoded
    private void handleLocationData(Location location) {
        lastLocation = location;

        Log.i(TAG, "handleLocationData");
        if (requestType == 4099) {
            Log.i(TAG, "mRequestType == REQUEST_TYPE_LATLON");
            if (resultListener != null) {
                resultListener.onLatLngResult(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

        } else if (Geocoder.isPresent()) {
            Log.i(TAG, "Geocoder.isPresent()");
            // A still-running lookup is cancelled before a new one starts. A cancelled AsyncTask
            // skips onPostExecute, so the older task does not deliver.
            if (reverseGeocodeTask != null && !reverseGeocodeTask.isCancelled()) {
                reverseGeocodeTask.cancel(true);
                reverseGeocodeTask = null;
            }

            reverseGeocodeTask = new ReverseGeocodeTask(this, context);
            // Lookups share one pool of 3 threads.
            reverseGeocodeTask.executeOnExecutor(geocodeExecutor, lastLocation);

        } else if (resultListener != null) {
            // Reached only when requestType is not 4099 and Geocoder.isPresent() is false.
            resultListener.onFailure();
        }
    }

}
