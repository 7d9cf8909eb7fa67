/*
 * Lifecycle events consumed by ActivityEventTask: start and end pairs that bracket a timed span,
 * plus the one-shot ON_NORMAL.
 */
package com.melrolia.DataCollect.task;

public enum ActivityEvent
{
	ON_RESUME,
	ON_PAUSE,
	ON_BEGIN,
	ON_END,
	ON_NORMAL,
};
