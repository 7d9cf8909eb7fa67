package com.melrolia.DataCollect;

import android.content.Context;

import com.melrolia.DataCollect.Common.DebugLogger;

public class DataCollectApi2
{
	public final static String tag = DataCollectApi2.class.getSimpleName();
	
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
