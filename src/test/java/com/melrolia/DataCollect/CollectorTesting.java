package com.melrolia.DataCollect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melrolia.DataCollect.Common.GlobalSettings;

import java.lang.reflect.Field;

import stats.collector.StatsCollector;

/** Test helper: the usage-statistics client as a new process meets it, and a collector on this machine. */
public final class CollectorTesting {
    private CollectorTesting() {
    }

    /**
     * CollectManager keeps its collector for the process; this drops it, so that each test starts
     * as a new process, and points the client at a new collector (answering or silent).
     */
    public static StatsCollector newProcess(Application app, boolean answer) throws Exception {
        // Robolectric leaves the manifest's versionName out of the package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        for (String name : new String[] {"storage", "collector", "sessionTracker", "appContext"})
            field(name).set(null, null);
        field("firstRun").set(null, true);
        CollectManager.getPendingEvents().clear();
        StatsCollector collector = new StatsCollector(answer);
        GlobalSettings.port = collector.getPort();
        GlobalSettings.publicKey = collector.getPublicKey();
        return collector;
    }

    static Field field(String name) throws Exception {
        Field f = CollectManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
