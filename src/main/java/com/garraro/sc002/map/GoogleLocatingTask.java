/*
 * Posted by startLocating; creates the locator if it is still null, then issues one location
 * request.
 */
package com.garraro.sc002.map;

class GoogleLocatingTask implements Runnable {
	
	final GoogleMapActivity activity;
	
	GoogleLocatingTask(GoogleMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.locator == null) {
			activity.initLocator();
		}
		activity.locator.requestLocation(4099);
	}

}
