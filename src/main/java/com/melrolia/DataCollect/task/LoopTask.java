/*
 * Base for background loops. run calls onStart, then repeatedly sleeps for the interval (50 ms by
 * default) and calls doWork until stop clears the volatile running flag, then calls onStop.
 */
package com.melrolia.DataCollect.task;

import com.melrolia.DataCollect.Common.DebugLogger;

public abstract class LoopTask implements Runnable
{
	private volatile boolean running = true;	
	private String tag = "";
	private long interval = 0;

	public LoopTask(String tag)
	{
		this.tag = tag;
		this.interval = 50;
	}

	public LoopTask(String tag, long interval)
	{
		this.tag = tag;
		this.interval = interval;
	}

	public void start()
	{
		running = true;
	}

	public void stop()
	{
		running = false;
	}
	
	@Override
	public void run()
	{
		onStart();
		while (running)
		{
			try
			{
				// An interrupt only cuts this sleep short, and the loop ends only after stop.
				// Exceptions from doWork are logged and the loop continues.
				Thread.sleep(interval);
				doWork();
			}
			catch (InterruptedException e)
			{
			}
			catch (Exception e)
			{
				e.printStackTrace();
				DebugLogger.logError(tag, "run() Exception = "+e);
			}
		}
		onStop();
	}

	public abstract void onStart();
	public abstract void doWork();
	public abstract void onStop();
}
