/*
 * Forwards each Location passed to a(Location) to GmsLocationProvider.handleLocationChanged, which
 * ignores null and otherwise delivers a result and stops the request.
 */
package com.garraro.sc002.location.provider;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.e.b_2;

class GmsLocationCallback implements b_2 {

    final GmsLocationProvider provider;

    GmsLocationCallback(GmsLocationProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void a(Location location) {
        Log.i(GmsLocationProvider.TAG, "onLocationChanged");
        provider.handleLocationChanged(location);
    }
}
