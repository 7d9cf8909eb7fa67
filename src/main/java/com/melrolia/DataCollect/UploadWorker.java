package com.melrolia.DataCollect;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.Common.Crypt.SessionCrypt;
import com.melrolia.DataCollect.Common.settings.CollectSettings;
import com.melrolia.DataCollect.device.FrameHeader;
import com.melrolia.DataCollect.task.LoopTask;

class UploadWorker extends LoopTask {
    final DataCollectManager manager;

    @Override
    public void doWork() {
    }

    UploadWorker(DataCollectManager manager, String tag) {
        super(tag);
        this.manager = manager;
    }

    @Override
    public void onStart() {
        DebugLogger.debug(DataCollectManager.TAG, "m_runRun starting...");

        //
        // wait up to 10 x 10 seconds for records to be collected into storage
        //
        for (int i = 0; i < 10; i++) {
            manager.pendingCount = CollectManager.getStorage().getCount();
            if (manager.pendingCount > 0) {
                break;
            }

            try {
                Thread.sleep(10000);
            } catch (Exception e) {
            }
        }

        FrameHeader[] records = CollectManager.getStorage().getRecords(0, manager.pendingCount);

        // pendingCount becomes the number actually returned, which may be 0; handleSendAck later
        // counts it down.
        manager.pendingCount = (records == null ? 0 : records.length);
        int size = 0;

        for (int i = 0; i < manager.pendingCount; i++) {
            size += records[i].toBytes().length;
        }

        // skip the upload when there is little data and the last upload is less than a day old,
        // or when collection is neither enabled nor expired
        if ((((manager.pendingCount < 20) && (size < 8 * 1024))
                && ((manager.pendingCount <= 0) || (CollectSettings
                .getLastSendTime(manager.context)
                + 24 * 60 * 60 * 1000 >= System.currentTimeMillis())))
                || ((!CollectSettings.isEnabled(manager.context)) && (!CollectSettings
                    .isExpired(manager.context)))) {
            // Example: 5 records of 500 bytes in total, two hours after the last upload, are held
            // for a later run.
            manager.running = false;
        } else {
            manager.transport.start();
            // A stored key is reused; without one, a connect is sent before the data.
            byte[] key = CollectSettings.getKey(manager.context);

            if (key == null) {
                manager.connect();
            } else {
                SessionCrypt.getInstance().putKey(manager.clientId, key);
            }
            // Any exception during upload ends the session through terminate().
            try {
                manager.uploadRecords(records);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLogger.logError(DataCollectManager.TAG,
                        "sendData() Exception = " + e);
                manager.terminate();
            }
        }
    }

    @Override
    public void onStop() {
        DebugLogger.debug(DataCollectManager.TAG, "m_runRun terminated...");
   }

}
