package com.melrolia.DataCollect.Common;

public class GlobalSettings
{
	/**
	 * Public and non-final, so any caller can change it at runtime.
	 */
	public static boolean enabled = true;

	// The collector's address (the system property stats.collector.host overrides the default
	// host), and its RSA public key (X.509 encoded) used for the connect.
	public static String host = System.getProperty("stats.collector.host", "stats.collector.example");
	public static int port = 60000;
	public static byte[] publicKey = null;
}
