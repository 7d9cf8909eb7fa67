package com.garraro.sc002.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.garraro.notes.NotesActivity;
import com.garraro.notes.R;
import com.melrolia.DataCollect.CollectManager;
import com.melrolia.DataCollect.CollectorTesting;
import com.melrolia.DataCollect.Common.settings.CollectSettings;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stats.collector.StatsCollector;

/** Page sessions and button events of the note list, uploaded after the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {
    private Application app;
    private StatsCollector collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        // a new process: no tracker, no collector yet
        AnalyticsTracker.isDoAnalysis = false;
        collector = CollectorTesting.newProcess(app, true);
    }

    @After
    public void tearDown() {
        collector.close();
    }

    /** Opens the list, answers the privacy warning, then opens it again, presses "select" and leaves. */
    private void useList(boolean consent) throws Exception {
        ActivityController<NotesActivity> list = Robolectric.buildActivity(NotesActivity.class).setup();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(consent ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.pause().resume();
        Thread.sleep(1000);
        shadowOf(list.get()).clickMenuItem(R.id.menu_select_mode);
        list.pause();
    }

    @Test
    public void withConsentTheSessionAndTheButtonReachTheCollector() throws Exception {
        useList(true);

        long end = System.currentTimeMillis() + 60000;
        while (!collector.getCommands().contains(StatsCollector.DISCONNECT) && System.currentTimeMillis() < end)
            Thread.sleep(500);

        assertEquals(Arrays.asList(StatsCollector.CONNECT, StatsCollector.GETCONFIG, StatsCollector.SENDDATA,
                StatsCollector.DISCONNECT), collector.getCommands());
        assertEquals(0, CollectManager.getStorage().getCount());
        assertNull(CollectSettings.getKey(app)); // dropped at the disconnect
        assertFalse(CollectSettings.isExpired(app)); // the collector's config was taken
        List<byte[]> data = collector.getData();
        assertEquals(1, data.size());
        ByteBuffer bb = ByteBuffer.wrap(data.get(0));
        bb.position(bb.getInt(0)); // the device description comes first
        // the button event (list page 431, "select" 42103 narrowed to a short), then the session
        assertEquals(2, bb.getInt());
        assertEquals(431, bb.getInt());
        assertEquals((short) 42103, bb.getInt());
        bb.position(bb.position() + 16);
        int length = bb.getInt();
        bb.position(bb.position() + length);
        assertEquals(1, bb.getInt());
        assertEquals(431, bb.getInt());
    }

    @Test
    public void withoutConsentNothingIsRecordedOrSent() throws Exception {
        useList(false);
        Thread.sleep(1000);

        assertFalse(AnalyticsTracker.isDoAnalysis);
        assertNull(CollectManager.getStorage());
        assertTrue(collector.getCommands().isEmpty());
    }
}
