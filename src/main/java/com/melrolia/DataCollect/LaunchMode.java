/*
 * Scheduling mode that setLaunchMode stores and that startScheduled receives together with
 * launchPeriod.
 */
package com.melrolia.DataCollect;

public enum LaunchMode
{
	APP_LAUNCH,
	PERIOD
}
