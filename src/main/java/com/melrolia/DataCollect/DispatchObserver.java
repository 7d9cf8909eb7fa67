/*
 * Watches the dispatcher's ObservableState. Notifications from m_status copy their Boolean
 * argument into m_on, which DispatchThread checks before sending. Notifications from any other
 * observable are ignored.
 */
package com.melrolia.DataCollect;

import java.util.Observable;
import java.util.Observer;

class DispatchObserver implements Observer {
	final DataDispatcher dispatcher;

	DispatchObserver(DataDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void update(Observable param1, Object param2) {
		if (param1 == dispatcher.m_status)
			dispatcher.m_on = ((Boolean) param2).booleanValue();
	}
}
