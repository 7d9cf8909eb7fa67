package com.melrolia.DataCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melrolia.DataCollect.Common.GlobalSettings;
import com.melrolia.DataCollect.Common.settings.CollectSettings;

import java.lang.reflect.Field;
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
        // Robolectric leaves the manifest's versionName out of the package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        // CollectManager keeps its collector for the process; each test starts as a new process.
        for (String name : new String[] {"storage", "collector", "sessionTracker", "appContext"})
            field(name).set(null, null);
        field("firstRun").set(null, true);
        CollectManager.getPendingEvents().clear();
    }

    @After
    public void tearDown() {
        collector.close();
    }

    private static Field field(String name) throws Exception {
        Field f = CollectManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** An unanswered connect is sent again every 15 s; at the tenth due time the client gives up. */
    @Test
    public void unansweredConnectIsRetriedThenGivenUp() throws Exception {
        collector = new StatsCollector(false);
        GlobalSettings.host = "127.0.0.1";
        GlobalSettings.port = collector.getPort();
        GlobalSettings.publicKey = collector.getPublicKey();
        DataCollectApi.startSession(app, (short) 431);
        DataCollectApi.endSession(app, (short) 431);

        DataCollectManager tracker = (DataCollectManager) field("sessionTracker").get(null);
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
