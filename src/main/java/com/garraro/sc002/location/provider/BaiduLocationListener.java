/*
 * Routes Baidu SDK callbacks to BaiduLocationProvider, reading its requestType and client fields
 * directly.
 */
package com.garraro.sc002.location.provider;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class BaiduLocationListener implements BDLocationListener
{

    final BaiduLocationProvider provider;

    BaiduLocationListener(BaiduLocationProvider baiduLocationProvider)
    {
        super();
        provider = baiduLocationProvider;
    }

    // request type 4097 asks for nearby POIs instead of a single location
    @Override
    public void onReceiveLocation(BDLocation bdLocation)
    {
        // For a POI request the location itself is dropped; the answer arrives later through
        // onReceivePoi and handlePoi.
        if (provider.requestType == 4097) {
            provider.client.requestPoi();
        } else {
            provider.handleLocation(bdLocation);
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation)
    {
        provider.handlePoi(bdLocation);
    }

}
