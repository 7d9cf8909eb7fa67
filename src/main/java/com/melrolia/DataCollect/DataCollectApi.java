package com.melrolia.DataCollect;

import android.content.Context;

import com.melrolia.DataCollect.Common.DebugLogger;

public class DataCollectApi {

    public static final String TAG = DataCollectApi.class.getSimpleName();

    public static void startSession(Context context, short eventId) {
        CollectManager.recordResume(context, eventId);
    }

    public static void endSession(Context context, short eventId) {
        CollectManager.recordPause(context, eventId);
    }


    /**
     * Oversized values are dropped with only a failure log; the event is not recorded.
     */
    public static void logEvent(Context context, short eventId, short value1, String value2) {
        byte[] data = MessageEncoder.encodeString(value2);
        if (!isOversized(data)) {
            CollectManager.recordEvent(context, eventId, value1, data);
        }
    }

    public static boolean isOversized(byte[] data) {
        // The limit is inclusive: 10240 bytes counts as oversized, 10239 is accepted.
        boolean oversize = (data.length >= 10240);

        if (oversize) {
            DebugLogger.logFailure(TAG, "Event or value can't over than 10240 bytes");
        }
        return oversize;
    }

	/**
	 * Forwards to CollectManager; it takes effect only if called before the collector first
	 * initializes.
	 */
	public static void setLaunchMode(LaunchMode launchMode, int period) {
		CollectManager.setLaunchMode(launchMode, period);
	}

	public static void setDebugMode(Context context, boolean debug) {
		DebugLogger.configure(context, debug);
	}
}
