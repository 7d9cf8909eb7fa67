/*
 * Loop body for the send thread. Each pass runs an idle check and then sends at most one queued
 * message while m_on is true.
 */
package com.melrolia.DataCollect;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.task.LoopTask;
import com.melrolia.DataCollect.device.PayloadInfo;
import com.melrolia.DataCollect.device.SecureMessage;

class DispatchThread extends LoopTask {
	final DataDispatcher dispatcher;

	DispatchThread(DataDispatcher dispatcher2, String tag) {
		super(tag);
		dispatcher = dispatcher2;
	}

	@Override
	public void onStart() {
		DebugLogger.debug(DataDispatcher.tag, "m_runDispather starting...");
	}

	@Override
	public void doWork() {
		// m_lastActivityMs is set in start(). Once more than 3600000 ms have passed since then,
		// every pass sends PayloadInfo(-1) to the listener.
		if (System.currentTimeMillis() > dispatcher.m_lastActivityMs + 3600000L)
			dispatcher.listener.onEvent(new PayloadInfo(-1L));
		// While m_on is false, messages stay queued and are not dropped.
		if (!dispatcher.m_queSend.isEmpty() && dispatcher.m_on) {
			SecureMessage message = (SecureMessage) dispatcher.m_queSend.removeFirst();
			dispatcher.reportSent(message);
		}
	}

	@Override
	public void onStop() {
		DebugLogger.debug(DataDispatcher.tag, "m_runDispather terminated...");
	}
}
