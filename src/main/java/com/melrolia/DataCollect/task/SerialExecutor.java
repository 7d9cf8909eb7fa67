/*
 * Runs submitted Runnables on a single worker thread, so they execute one at a time in submission
 * order.
 */
package com.melrolia.DataCollect.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor
{
	ExecutorService executor = null;
	
	public SerialExecutor()
	{
		createExecutor();
	}

	public void createExecutor()
	{
	    executor = Executors.newFixedThreadPool(1);
	}

	public void execute(final Runnable r) 
	{
		executor.execute(r);
	}
}
