/*
 * Callbacks through which a provider reports an address, a POI list, coordinates or failure.
 */
package com.garraro.sc002.location;

import java.util.ArrayList;

public interface LocationResultListener {

    void onFailure();

    void onAddressResult(String address);

    void onPoiListResult(ArrayList poiList);

    void onLatLngResult(double lat, double lon);

}
