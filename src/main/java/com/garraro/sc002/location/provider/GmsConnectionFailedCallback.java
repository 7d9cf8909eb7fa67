/*
 * Callback passed to the location client at construction. On a(a_2) it reports failure to the
 * provider's result listener and then stops the request. With no listener set, it does nothing,
 * not even stopRequest.
 */
package com.garraro.sc002.location.provider;

import android.util.Log;

import com.google.android.gms.b.a_2;
import com.google.android.gms.b.d_2;

class GmsConnectionFailedCallback implements d_2 {

    final GmsLocationProvider provider;

    GmsConnectionFailedCallback(GmsLocationProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void a(a_2 connectionResult) {
        Log.w(GmsLocationProvider.TAG, "onConnectionFailed");
        if (provider.resultListener != null) {
            provider.resultListener.onFailure();
            provider.stopRequest();
        }
    }

}
