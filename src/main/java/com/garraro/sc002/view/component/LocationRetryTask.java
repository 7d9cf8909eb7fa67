package com.garraro.sc002.view.component;

/**
 * <p>Delayed task that starts the location request of its box.</p>
 */

class LocationRetryTask implements Runnable {
    final LocationBox owner;

    LocationRetryTask(LocationBox box) {
        this.owner = box;
    }

    @Override
    public void run() {
        // locationFinder must already exist, which requestLocation() ensures before posting this
        // task.
        owner.locationFinder.requestLocation(owner.requestType);
    }
}
