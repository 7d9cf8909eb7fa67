// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient: a request is answered on
// the main thread with the newest last known position from Android's own LocationManager (null
// when there is none), with the addresses Android's own Geocoder finds there.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List listeners = new ArrayList();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        answer(false);
    }

    public void requestPoi() {
        answer(true);
    }

    private void answer(final boolean poi) {
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                Location location = lastKnownLocation();
                BDLocation result = location == null ? null : new BDLocation(location, addresses(location));
                for (Object listener : new ArrayList(listeners)) {
                    if (poi) {
                        ((BDLocationListener) listener).onReceivePoi(result);
                    } else {
                        ((BDLocationListener) listener).onReceiveLocation(result);
                    }
                }
            }
        });
    }

    private List addresses(Location location) {
        try {
            return new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 10);
        } catch (Exception e) {
            // no geocoder or no network: no address
            return null;
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no position
        }
        return newest;
    }
}
