/*
 * Runnable that the map activity posts with a delay; each run starts one location request.
 */
package com.garraro.sc002.map;

class BaiduLocatingTask implements Runnable{
    
    final BaiduMapActivity activity;
    
    BaiduLocatingTask(BaiduMapActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.locator.requestLocation(4099);
    }

}
