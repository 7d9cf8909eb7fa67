/*
 * Runnable that turns one lifecycle event for a FrameHeader key into stored records. Start events
 * (ON_RESUME, ON_BEGIN) park their timestamp in CollectManager's shared pending-events map. The
 * matching end event (ON_PAUSE, ON_END) takes that timestamp out, writes the start time and
 * elapsed time into the key and stores it. ON_NORMAL stores at once.
 */
package com.melrolia.DataCollect.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.melrolia.DataCollect.CollectManager;
import com.melrolia.DataCollect.MessageEncoder;
import com.melrolia.DataCollect.Common.DebugLogger;
import com.melrolia.DataCollect.device.FrameHeader;

public class ActivityEventTask
implements Runnable
{
	public static final String TAG = ActivityEventTask.class.getSimpleName();

	private FrameHeader key = null;
	private ActivityEvent event = ActivityEvent.ON_NORMAL;
	private long timestamp = 0;

	public ActivityEventTask(FrameHeader key, ActivityEvent event, long timestamp)
	{
		this.key = key;
		this.event = event;
		this.timestamp = timestamp;
	}

	@Override
	public void run()
	{
		if (key != null)
		{
			// Removed for every event, so a start replaces any earlier pending time and an end
			// consumes it. An end with no pending start stores nothing.
			Long tstamp = CollectManager.getPendingEvents().remove(key);
			
			switch (event)
			{
			case ON_RESUME:
				CollectManager.getPendingEvents().put(key, timestamp);
				break;

			case ON_PAUSE:
				if (tstamp != null)
				{
					key.timestamp = tstamp;
					// For example, resumed at 1000 and paused at 4500 gives timestamp 1000 and
					// index 3500, the elapsed time narrowed to int.
					key.index = (int)(timestamp - tstamp);
					if (CollectManager.consumeFirstRun())
					{
						// Only a pause for which consumeFirstRun returns true gets flags -1 and
						// the encoded version name as data. An empty name is encoded if the lookup
						// fails.
						key.flags = -1;

						Context context = CollectManager.resolveContext(null);
						String versionName = "";
						if (context != null)
						{
							try
							{
								PackageInfo pinfo = context.getPackageManager()
										.getPackageInfo(context.getPackageName(), 0);
								versionName = pinfo.versionName;
							}
							catch (Exception e)
							{
								DebugLogger.logError(TAG, "ON_PAUSE Exception = "+e);
							}
						}
						byte[] vname = MessageEncoder.encodeString(versionName);
						key.length = vname != null ? vname.length : 0;
						key.data = vname;
					}
					else
					{
						key.flags = 0;
					}
	
					long stats = CollectManager.getStorage().store(key);
					// Reset after storing, so the key leaves with flags 0; store's result is kept
					// in configs under the key's command.
					key.flags = 0;
					CollectManager.getConfigs().put(key.command, stats);
				}
				break;

			case ON_BEGIN:
				CollectManager.getPendingEvents().put(key, timestamp);
				break;
				
			case ON_END:
				if (tstamp != null)
				{
					key.timestamp = tstamp;
					key.index = (int)(timestamp - tstamp);
					CollectManager.getStorage().store(key);
				}
				break;
				
			case ON_NORMAL:
				key.timestamp = timestamp;
				CollectManager.getStorage().store(key);
				break;
			}
		}
	}
}
