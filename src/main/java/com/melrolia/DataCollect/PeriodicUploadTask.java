package com.melrolia.DataCollect;

import java.util.TimerTask;

/**
 * Each tick calls start, which does nothing while a run is active.
 */
public class PeriodicUploadTask extends TimerTask {
    final DataCollectManager manager;

    public PeriodicUploadTask(DataCollectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.start();
    }
}
