package com.melrolia.DataCollect.Common.state;

import java.util.Observable;

/**
 * The network state as a dispatcher sees it: observers get Boolean.TRUE when the network comes
 * up and Boolean.FALSE when it goes.
 */
public class ObservableState extends Observable
{
	private StateRegistry registry = null;

	public void attach(StateRegistry registry)
	{
		this.registry = registry;
		registry.attach(this);
	}

	public void close()
	{
		if (registry != null)
		{
			registry.detach(this);
			registry = null;
		}
		deleteObservers();
	}

	public String getState()
	{
		StateRegistry r = registry;
		return r == null ? "" : r.getState();
	}

	void update(boolean on)
	{
		setChanged();
		notifyObservers(Boolean.valueOf(on));
	}
}
