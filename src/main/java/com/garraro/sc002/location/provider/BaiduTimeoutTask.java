/*
 * Timer task for BaiduLocationProvider's 5-second timeout. It stops the request, then reports
 * failure to the provider's result listener on the timer thread.
 */
package com.garraro.sc002.location.provider;

import android.util.Log;

import java.util.TimerTask;

class BaiduTimeoutTask extends TimerTask
{

    final BaiduLocationProvider provider;

    BaiduTimeoutTask(BaiduLocationProvider baiduLocationProvider)
    {
        super();
        provider = baiduLocationProvider;

    }

    @Override
    public void run()
    {
        Log.i(BaiduLocationProvider.TAG, "!!! Timeout !!!");
        provider.stopRequest();
        provider.resultListener.onFailure();
    }

}
