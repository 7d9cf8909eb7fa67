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
import com.melrolia.DataCollect.Common.GlobalSettings;
import com.melrolia.DataCollect.Common.settings.CollectSettings;

import java.lang.reflect.Field;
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
        // Robolectric leaves the manifest's versionName out of the package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        // a new process: no tracker, no collector yet
        AnalyticsTracker.isDoAnalysis = false;
        for (String name : new String[] {"storage", "collector", "sessionTracker", "appContext"})
            field(name).set(null, null);
        field("firstRun").set(null, true);
        CollectManager.getPendingEvents().clear();
        collector = new StatsCollector(true);
        GlobalSettings.host = "127.0.0.1";
        GlobalSettings.port = collector.getPort();
        GlobalSettings.publicKey = collector.getPublicKey();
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
