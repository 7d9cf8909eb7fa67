package com.melrolia.DataCollect.Common.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the network while a dispatcher runs and tells the attached states when it comes and
 * goes; also counts the bytes sent and received per statistic.
 */
public class StateRegistry extends BroadcastReceiver
{
	private static StateRegistry instance = null;

	private Context context = null;
	private final List<ObservableState> states = new CopyOnWriteArrayList<ObservableState>();
	private final Map<Integer, Long> totals = new HashMap<Integer, Long>();

	public static synchronized StateRegistry getInstance()
	{
		if (instance == null)
			instance = new StateRegistry();
		return instance;
	}

	public synchronized void init(Context context)
	{
		if (this.context == null)
		{
			this.context = context.getApplicationContext();
			this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void release()
	{
		if (context != null)
		{
			context.unregisterReceiver(this);
			context = null;
		}
	}

	void attach(ObservableState state)
	{
		states.add(state);
	}

	void detach(ObservableState state)
	{
		states.remove(state);
	}

	private NetworkInfo activeNetwork()
	{
		Context c = context;
		ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// The active network's type name, e.g. "WIFI", or "NONE".
	String getState()
	{
		NetworkInfo info = activeNetwork();
		return info == null ? "NONE" : info.getTypeName();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NetworkInfo info = activeNetwork();
		boolean on = info != null && info.isConnected();
		for (ObservableState state : states)
			state.update(on);
	}

	public synchronized void record(int stat, int bytes, long time, Object extra)
	{
		Long total = totals.get(stat);
		totals.put(stat, (total == null ? 0L : total) + bytes);
	}
}
