package com.melrolia.DataCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melrolia.DataCollect.Common.settings.CollectSettings;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stats.collector.StatsCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadRetryTest {
    private Application app;
    private StatsCollector collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        collector = CollectorTesting.newProcess(app, false);
    }

    @After
    public void tearDown() {
        collector.close();
    }

    /** An unanswered connect is sent again every 15 s; at the tenth due time the client gives up. */
    @Test
    public void unansweredConnectIsRetriedThenGivenUp() throws Exception {
        DataCollectApi.startSession(app, (short) 431);
        DataCollectApi.endSession(app, (short) 431);

        DataCollectManager tracker = (DataCollectManager) CollectorTesting.field("sessionTracker").get(null);
        long end = System.currentTimeMillis() + 200000;
        while (tracker.running && System.currentTimeMillis() < end)
            Thread.sleep(500);
        Thread.sleep(1000);

        assertFalse("the upload is still running", tracker.running);
        assertEquals(Collections.nCopies(9, StatsCollector.CONNECT), collector.getCommands());
        assertEquals(1, CollectManager.getStorage().getCount());
        assertNull(CollectSettings.getKey(app));
    }
}
