/*
 * Single callback for passing an untyped event object; DataDispatcher both calls it and implements
 * it.
 */
package com.melrolia.DataCollect.Common;

public interface EventListener {
	
    void onEvent(Object param);
}
