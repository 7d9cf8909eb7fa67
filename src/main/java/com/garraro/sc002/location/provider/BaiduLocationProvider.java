/*
 * Baidu-backed LocationProvider. requestLocation builds a new LocationClient and
 * BaiduLocationListener, registers and starts the client, asks for a location and arms a 5-second
 * timeout. Results come back through the listener into handleLocation or handlePoi, which report
 * to the result listener and then call stopRequest. If no result arrives first, BaiduTimeoutTask
 * stops the request and reports failure on the Timer's own thread rather than the caller's.
 */
package com.garraro.sc002.location.provider;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garraro.sc002.location.LocationProvider;
import com.garraro.sc002.location.LocationResultListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocationProvider implements LocationProvider {

    static final String TAG = BaiduLocationProvider.class.getSimpleName();

    private Context context;

    public LocationClient client;
    public BaiduLocationListener listener;

    private TimerTask timeoutTask;
    private Timer timer;

    /**
     * Set by requestLocation and read by BaiduLocationListener to choose between location and POI
     * handling.
     */
    int requestType;
    LocationResultListener resultListener;

    public BaiduLocationProvider(Context context, LocationResultListener listener) {
        this.context = context;
        resultListener = listener;
    }

    @Override
    public void requestLocation(int requestType) {
        Log.d(TAG, "requestLocation(), requestType = " + requestType);

        this.requestType = requestType;
        // The order matters: startClient and requestData both use the client that initService
        // creates, and startClient registers the listener built there.
        initService();
        startClient();
        requestData();
        startTimeOutCountDown();
    }

    @Override
    public void stopRequest() {
        Log.d(TAG, "stopRequest()");
        stopTimeOutCountDown();

        // Precondition: requestLocation has run, because client is used here without a null
        // check.
        client.unRegisterLocationListener(listener);
        client.stop();
    }

    private void initService() {
        Log.i(TAG, "initService()");

        // A new client and listener are created on each request, replacing the references that
        // stopRequest later uses.
        client = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);
        option.setPriority(2);
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setPoiNumber(10);
        option.setPoiDistance(1000);
        option.disableCache(true);

        client.setLocOption(option);

        listener = new BaiduLocationListener(this);
    }

    private void startClient() {
        Log.i(TAG, "startClient()");
        if (client != null) {
            client.registerLocationListener(listener);
            client.start();
        }
    }

    private void requestData() {
        Log.i(TAG, "requestData()");
        client.requestLocation();
    }

    private void startTimeOutCountDown() {
        Log.i(TAG, "startTimeOutCountDown()");
        timeoutTask = new BaiduTimeoutTask(this);
        // Timer(true) runs its thread as a daemon. The task fires once after 5000 ms unless
        // stopTimeOutCountDown cancels it first.
        timer = new Timer(true);
        timer.schedule(timeoutTask, 5000);
    }

    private void stopTimeOutCountDown() {
        Log.i(TAG, "stopTimeOutCountDown()");
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            // Clearing the reference makes a repeated stopRequest skip the already cancelled
            // timer.
            timer = null;
        }
    }

    // request types: 4098 = city, 4099 = latitude/longitude, otherwise full address
    void handleLocation(BDLocation bdLocation) {
        Log.i(TAG, "onReceiveLocation()");

        // A null location reports failure. Every branch ends in stopRequest, so a single answer
        // ends the request.
        if (bdLocation == null) {
            resultListener.onFailure();
        } else if (requestType == 4098) {
            resultListener.onAddressResult(bdLocation.getCity());
        } else if (requestType == 4099) {
            resultListener.onLatLngResult(bdLocation.getLatitude(), bdLocation.getLongitude());
        } else {
            resultListener.onAddressResult(bdLocation.getAddrStr());
        }

        stopRequest();
    }

    final void handlePoi(BDLocation poiLocation) {
        Log.i(TAG, "onReceivePoi()");

        // A null POI location still reaches the listener as a null list; the second check then
        // skips.
        if (poiLocation == null) {
            Log.w(TAG, "location == null");
            if (resultListener != null) {
                resultListener.onPoiListResult((ArrayList)null);
            }
        }

        if (poiLocation != null && resultListener != null) {
            Log.i(TAG, "location != null && mLocationManagerListener != null");
            // Only location type 161 with a POI string reaches parsePoi; every other outcome
            // delivers a null list.
            if (poiLocation.getLocType() == 161) {
                if (poiLocation.hasPoi()) {
                    String poiString = poiLocation.getPoi();
                    ArrayList poiList = parsePoi(poiString);
                    resultListener.onPoiListResult(poiList);
                } else {
                    resultListener.onPoiListResult((ArrayList)null);
                }
            } else {
                resultListener.onPoiListResult((ArrayList)null);
            }
        }

        stopRequest();
    }

    /**
     * Expects a JSON object whose array p holds objects with an addr field:
     * {"p":[{"addr":"A"},{"addr":"B"}]} gives [A, B]. Null input or any JSON error yields null
     * rather than a partial list.
     */
    private ArrayList parsePoi(String poiString) {
        Log.i(TAG, "parsePoi()");

        ArrayList poiList = null;

        if (poiString != null) {
            try {
                poiList = new ArrayList();
                JSONObject resultObj = new JSONObject(poiString);
                JSONArray poiArry = resultObj.getJSONArray("p");
                int count = poiArry.length();
                for (int i = 0; i < count; i++) {
                    String poi = poiArry.getJSONObject(i).getString("addr");
                    poiList.add(poi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                poiList = null;
            }

        }

        return poiList;
    }
}
