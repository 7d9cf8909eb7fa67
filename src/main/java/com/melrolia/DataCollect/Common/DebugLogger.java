/*
 * Thin wrappers over Android's Log, plus an optional file log. Once configure has stored an
 * application context with debugging on, writeToFile appends tab-separated, timestamped lines to a
 * private app file. logTimed and logTransfer format their fields into such lines.
 */
package com.melrolia.DataCollect.Common;

import android.content.Context;
import android.util.Log;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLogger
{
	public static final String tag = DebugLogger.class.getSimpleName();

	private static boolean debugEnabled = false;
	private static Context appContext = null;
	
	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message){
		Log.d(tag, message);		
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logFailure(String tag, String message)
	{
		Log.e(tag, message);
	}

	/**
	 * Must run with debug true before writeToFile writes anything; it keeps the application
	 * context, not the context passed in.
	 */
	public static void configure(Context context, boolean debug)
	{
		appContext = context.getApplicationContext();
		debugEnabled = debug;
	}
	
	public static boolean isDebugEnabled()
	{
		return debugEnabled;
	}
	
	// Appends a timestamped line to DataCollect.txt while debugging is enabled
	public static void writeToFile(String sInfo) {		
		OutputStreamWriter writer = null;
		
		if (debugEnabled && (appContext != null)) {
			try {
				long ms = System.currentTimeMillis();

				writer = new OutputStreamWriter(appContext.openFileOutput("DataCollect.txt", Context.MODE_APPEND));
				writer.write(formatTime(ms) + "\t" + ms + "\t" + sInfo + "\r\n");
				writer.flush();
			}
			catch (Exception e) {
				DebugLogger.logError(tag, "debug() Exception = " + e);
			}
			finally {
				// If opening the file threw, writer is still null here, and the exception from
				// close is caught and logged by the handler below.
				try {
					writer.close();
				}
				catch (Exception e) {
					DebugLogger.logError(tag, "finally debug() Exception = " + e);
				}
			}
		}
	}
	public static void logTimed(String operation, long flag, String name, long elapsedMs) {
		writeToFile(operation + "\t" + flag + "\t" + name + "\t" + elapsedMs);
	}

	/**
	 * Servers are joined with a trailing comma, so {1,2} becomes "1,2,", and null gives an empty
	 * column. The three empty columns place type fifth, after the four columns that logTimed
	 * fills.
	 */
	public static void logTransfer(String operation, long type, int protocol, int sender, int size, Long[] servers, String signalInfo) {
		String activeServers= "";
		
		if (servers != null) {
			for (int index = 0; index < servers.length; index++)
				activeServers += servers[index] + ",";
		}
		
		writeToFile(operation + "\t" + "" + "\t" + "" + "\t" + "" + "\t" + type + "\t" + protocol + "\t" + sender + "\t" + size + "\t" + activeServers + "\t" + signalInfo);
	}

	/**
	 * Builds a new formatter on each call, using the default time zone and English month and day
	 * names.
	 */
	public static String formatTime(long ms) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		return format.format(new Date(ms));
	}
}
