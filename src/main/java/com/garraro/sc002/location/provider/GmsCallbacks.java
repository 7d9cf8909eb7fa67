/*
 * Forwards callbacks to GmsLocationProvider: a(Bundle) calls onConnectedGMS, a(a_2) calls
 * onConnectionFailedGMS, and the no-argument a() does nothing. startLocationUpdates registers a
 * new instance through each of locationClient's two a overloads.
 */
package com.garraro.sc002.location.provider;

import android.os.Bundle;

import com.google.android.gms.b.a_2;
import com.google.android.gms.b.c_2;
import com.google.android.gms.b.d_2;

class GmsCallbacks implements c_2, d_2
{

    final GmsLocationProvider provider;

    GmsCallbacks(GmsLocationProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void a(Bundle bundle)
    {
        provider.onConnectedGMS();
    }

    @Override
    public void a()
    {
    }

    @Override
    public void a(a_2 connectionResult)
    {
        provider.onConnectionFailedGMS();
    }
}
