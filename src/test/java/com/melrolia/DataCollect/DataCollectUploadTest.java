package com.melrolia.DataCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melrolia.DataCollect.Common.GlobalSettings;
import com.melrolia.DataCollect.Common.settings.CollectSettings;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
public class DataCollectUploadTest {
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

    private void useCollector(boolean answering) throws Exception {
        collector = new StatsCollector(answering);
        GlobalSettings.host = "127.0.0.1";
        GlobalSettings.port = collector.getPort();
        GlobalSettings.publicKey = collector.getPublicKey();
    }

    /** A page session: opened, then left a second later (the upload thread has looked by then). */
    private void openAndLeave(short page) throws Exception {
        DataCollectApi.startSession(app, page);
        Thread.sleep(1000);
        DataCollectApi.endSession(app, page);
    }

    private DataCollectManager waitUntilStopped(long ms) throws Exception {
        DataCollectManager tracker = (DataCollectManager) field("sessionTracker").get(null);
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(500);
        } while (tracker.running && System.currentTimeMillis() < end);
        assertFalse("the upload is still running", tracker.running);
        return tracker;
    }

    /** The session and the button event reach the collector, which acks them; they are then sent. */
    @Test
    public void recordsAreUploadedAndMarkedSent() throws Exception {
        useCollector(true);
        openAndLeave((short) 431);
        DataCollectApi.logEvent(app, (short) 431, (short) 403, "");

        waitUntilStopped(60000);

        List<Integer> commands = collector.getCommands();
        assertEquals(Arrays.asList(StatsCollector.CONNECT, StatsCollector.GETCONFIG, StatsCollector.SENDDATA,
                StatsCollector.DISCONNECT), commands);
        assertEquals(0, CollectManager.getStorage().getCount());
        assertNull(CollectSettings.getKey(app));
        assertTrue(CollectSettings.getLastSendTime(app) > 0);
        assertFalse(CollectSettings.isExpired(app));

        List<byte[]> data = collector.getData();
        assertEquals(1, data.size());
        ByteBuffer bb = ByteBuffer.wrap(data.get(0));
        bb.position(bb.getInt(0)); // the device description comes first
        // session record: type 1, page 431, flags -1 on the first record, its length in ms
        assertEquals(1, bb.getInt());
        assertEquals(431, bb.getInt());
        bb.getInt();
        assertEquals(-1, bb.getInt());
        assertTrue(bb.getInt() >= 1000);
        bb.getLong();
        int length = bb.getInt();
        bb.position(bb.position() + length);
        // event record: type 2, ids 431 and 403
        assertEquals(2, bb.getInt());
        assertEquals(431, bb.getInt());
        assertEquals(403, bb.getInt());
    }

    /** An unanswered connect is sent again every 15 s; at the tenth due time the client gives up. */
    @Test
    public void unansweredConnectIsRetriedThenGivenUp() throws Exception {
        useCollector(false);
        openAndLeave((short) 431);

        waitUntilStopped(200000);
        Thread.sleep(1000);

        List<Integer> commands = collector.getCommands();
        assertEquals(Collections.nCopies(9, StatsCollector.CONNECT), commands);
        assertEquals(1, CollectManager.getStorage().getCount());
        assertNull(CollectSettings.getKey(app));
    }
}
