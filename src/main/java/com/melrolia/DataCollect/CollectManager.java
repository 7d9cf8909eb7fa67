/*
 * Static entry point for recording activity and custom events. The first call lazily builds the
 * storage, a serial executor and a DataCollectManager under a class lock, and later calls reuse
 * them. recordResume, recordPause and recordEvent each wrap their arguments in a FrameHeader and
 * queue an ActivityEventTask with the current time, so tasks run one at a time in call order. The
 * maps and storage are shared through static getters. setLaunchMode only affects scheduling if it
 * is called before the first initialization, because startScheduled runs only when the tracker is
 * created.
 */
package com.melrolia.DataCollect;

import android.content.Context;

import com.melrolia.DataCollect.Common.util.Storage;
import com.melrolia.DataCollect.task.ActivityEvent;
import com.melrolia.DataCollect.task.ActivityEventTask;
import com.melrolia.DataCollect.task.SerialExecutor;
import com.melrolia.DataCollect.device.FrameHeader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectManager
{
	public final static String tag = CollectManager.class.getSimpleName();
	
	private static SerialExecutor collector = null;
	private static volatile Map<FrameHeader, Long> pendingEvents = new ConcurrentHashMap();
	private static volatile Map processedEvents = new ConcurrentHashMap();
	private static volatile Map configs = new ConcurrentHashMap();
	private static Context appContext = null;

	private static volatile Storage storage = null;
	private static DataCollectManager sessionTracker = null;
	
    private static volatile LaunchMode launchMode = LaunchMode.APP_LAUNCH;
    private static volatile int launchPeriod = 0;

	private static volatile boolean firstRun = true;
	
	
	/**
	 * The outer null check skips the lock once everything exists, and each piece is rebuilt inside
	 * the lock only if it is still null. sessionId matters only on the call that creates the
	 * tracker; the record methods always pass 0. The result checks collector and storage but not
	 * sessionTracker.
	 */
	public static boolean ensureInitialized(Context context, int sessionId) {
    	if (storage == null || collector == null || sessionTracker == null) {
			synchronized (CollectManager.class) {
				if (storage == null)
				    storage = new Storage(context.getApplicationContext());
				if (collector == null) {
					collector = new SerialExecutor();
					// Queues an ON_RESUME task with a null frame as the executor's first task,
					// ahead of anything the record methods add.
					collector.execute(new ActivityEventTask(null, ActivityEvent.ON_RESUME, System.currentTimeMillis()));
				}
	
				if (sessionTracker == null) {
					sessionTracker = new DataCollectManager(context.getApplicationContext(), sessionId);
					// Reads launchMode and launchPeriod at this moment, so setLaunchMode calls
					// made after this point do not reach the tracker.
					sessionTracker.startScheduled(launchMode, launchPeriod);
				}
				
				if (appContext == null)
					appContext = context.getApplicationContext();
			}
		}    	
    	return (collector != null) && (storage != null);
    }

    public static Map<FrameHeader, Long> getPendingEvents() {
        return pendingEvents;
    }

    public static Map getConfigs() {
        return configs;
    }

    public static Storage getStorage() {
        return storage;
    }

	/**
	 * Returns true while firstRun is still set and clears it at the same time, so later calls get
	 * false.
	 */
	public static boolean consumeFirstRun() {
		boolean first = false;
		
		if (firstRun) {
			synchronized (CollectManager.class) {
				firstRun = false;
				first = true;
			}
		}
		
		return first;
	}

	/**
	 * Falls back to the application context stored by ensureInitialized; this is null if context
	 * is null and initialization never ran.
	 */
	public static Context resolveContext(Context context)
	{
		Context resolved = (context != null) ? context : appContext;
		
		return resolved;
	}

	public static void recordResume(Context context, short sessionId)
	{
		if (ensureInitialized(context, 0)) {
	        FrameHeader frame = new FrameHeader(sessionId);
	        collector.execute(new ActivityEventTask(frame, ActivityEvent.ON_RESUME, System.currentTimeMillis()));
		}
	}

	public static void recordPause(Context context, short sessionId)
	{
		if (ensureInitialized(context, 0)) {
	        FrameHeader frame = new FrameHeader(sessionId);
	        collector.execute(new ActivityEventTask(frame, ActivityEvent.ON_PAUSE, System.currentTimeMillis()));
		}
	}

	/**
	 * eventId, page and tag go into the FrameHeader with 0L as its last value, and the task is
	 * marked ON_NORMAL rather than as a resume or pause.
	 */
	public static void recordEvent(Context context, short eventId, short page, byte[] tag)
	{
		if (ensureInitialized(context, 0)) {
	        FrameHeader eventInfo = new FrameHeader(eventId, page, tag, 0L);
	        collector.execute(new ActivityEventTask(eventInfo, ActivityEvent.ON_NORMAL, System.currentTimeMillis()));
		}
	}

	/**
	 * searchId is stored as the launch period later passed to startScheduled.
	 */
	public static void setLaunchMode(LaunchMode mode, int searchId)
	{
		launchMode = mode;
    	launchPeriod = searchId;
	}
}
