/*
 * Loop body for the receive thread. Each pass takes the next message from the dispatcher's
 * transport and hands it to handleReceived.
 */
package com.melrolia.DataCollect;

import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.task.LoopTask;
import com.melrolia.DataCollect.device.SecureMessage;

class ReceiveThread extends LoopTask {
	final DataDispatcher dispatcher;

	ReceiveThread(DataDispatcher dispatcher2, String tag) {
		super(tag);
		dispatcher = dispatcher2;
	}

	@Override
	public void onStart() {
		DebugLogger.debug(DataDispatcher.tag, "m_runReceiver starting...");
	}

	@Override
	public void doWork() {
		SecureMessage pair = (SecureMessage) dispatcher.m_connection.nextMessage();
		// A null message is passed on and ignored by handleReceived.
		dispatcher.handleReceived(pair);
	}

	@Override
	public void onStop() {
		DebugLogger.debug(DataDispatcher.tag, "m_runReceiver terminated...");
	}
}
