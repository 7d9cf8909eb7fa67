package com.garraro.sc002.location.provider;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.b.c_2;

class GmsConnectedCallback implements c_2 {

    final GmsLocationProvider provider;

    GmsConnectedCallback(GmsLocationProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void a(Bundle bundle) {
        Log.i(GmsLocationProvider.TAG, "onConnected");
        // Kept on the provider so that stopRequest can later pass the same callback to
        // locationClient.a.
        provider.locationCallback = new GmsLocationCallback(provider);
        provider.locationClient.a(GmsLocationProvider.locationRequest, provider.locationCallback);
    }

    @Override
    public void a() {

    }
}
