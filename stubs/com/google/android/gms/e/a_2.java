// Stand-in for Google Play services' location client (obfuscated com.google.android.gms.e.a_2).
// Connecting always succeeds; a location request is answered once, on the main thread, with the
// newest last known position from Android's own LocationManager (no answer when there is none).
package com.google.android.gms.e;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.b.d_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List connectionCallbacks = new ArrayList();
    private final List listeners = new ArrayList();
    private boolean connected;

    public a_2(Context context, com.google.android.gms.b.c_2 connectionCallbacks, d_2 failureListener) {
        this.context = context;
        this.connectionCallbacks.add(connectionCallbacks);
    }

    /** Registers connection callbacks. */
    public void a(com.google.android.gms.b.c_2 callbacks) {
        connectionCallbacks.add(callbacks);
    }

    /** Registers a failure listener; the stand-in never fails to connect. */
    public void a(d_2 failureListener) {
    }

    /** Connects. */
    public void a() {
        handler.post(new Runnable() {
            public void run() {
                connected = true;
                for (Object callbacks : new ArrayList(connectionCallbacks)) {
                    ((com.google.android.gms.b.c_2) callbacks).a((Bundle) null);
                }
            }
        });
    }

    /** Disconnects. */
    public void b() {
        connected = false;
        listeners.clear();
    }

    /** Whether connected. */
    public boolean c() {
        return connected;
    }

    /** Requests location updates. */
    public void a(c_2 request, final b_2 listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            public void run() {
                Location location = lastKnownLocation();
                if (location != null && listeners.remove(listener)) {
                    listener.a(location);
                }
            }
        });
    }

    /** Removes location updates. */
    public void a(b_2 listener) {
        listeners.remove(listener);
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
