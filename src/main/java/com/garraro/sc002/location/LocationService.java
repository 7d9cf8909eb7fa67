/*
 * Front end that picks a location backend once, at construction, and forwards each request to a
 * freshly built provider. The availability check in GeocoderUtils decides the choice: when it
 * fails, Baidu is used. The caller's listener is held only weakly and is handed to each new
 * provider.
 */
package com.garraro.sc002.location;

import android.content.Context;
import android.util.Log;

import com.garraro.notes.R;
import com.garraro.sc002.device.ToastHelper;
import com.garraro.sc002.location.provider.BaiduLocationProvider;
import com.garraro.sc002.location.provider.GmsLocationProvider;

import java.lang.ref.WeakReference;

public class LocationService {

    private static final String TAG = LocationService.class.getSimpleName();

    private Context context;

    private int serviceType;

    /**
     * Held weakly, so this service does not keep the listener alive. Once the listener is
     * collected, getService returns null and requestLocation shows the failure toast instead.
     */
    WeakReference listenerRef;
    private LocationProvider locationProvider;

    public LocationService(Context context, LocationResultListener locationResultListener) {
        this.context = context;
        serviceType = getServiceType();
        listenerRef = new WeakReference(locationResultListener);
    }

    public void requestLocation(int requestType) {
        Log.i(TAG, "requestLocation()");
        // Each call replaces locationProvider with a new instance, so stopRequest reaches only the
        // provider from the latest call.
        locationProvider = getService(serviceType);
        if(locationProvider != null){
            locationProvider.requestLocation(requestType);
        }else{
            Log.w(TAG, "\u83b7\u53d6\u670d\u52a1\u5931\u8d25");
            ToastHelper.showToast(context, context.getResources().getString(R.string.location_fail));
        }
    }

    public void stopRequest() {
        Log.i(TAG, "stopRequest");
        if(locationProvider != null){
            locationProvider.stopRequest();
        }
    }


    // 257 = Google Play services, 256 = Baidu
    private int getServiceType() {
        int type = 257;
        if (!GeocoderUtils.isGooglePlayServicesAvailable(context)) {
            type = 256;
        }
        Log.i(TAG, "getServiceType, type = " + type);
        return type;
    }

    private LocationProvider getService(int type) {
        Log.i(TAG, "getService");
        LocationProvider provider;
        LocationResultListener listener = (LocationResultListener) listenerRef.get();
        if(listener == null){
            Log.w(TAG, "Listener == null");
            provider = null;
        }else{
            if(type == 256)
                provider = new BaiduLocationProvider(context, listener);
            else
                provider = new GmsLocationProvider(context, listener);
        }

        return provider;
    }
}
