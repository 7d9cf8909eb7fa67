package com.melrolia.DataCollect.Common;

public class GlobalSettings
{
	/**
	 * Public and non-final, so any caller can change it at runtime.
	 */
	public static boolean enabled = true;
}
