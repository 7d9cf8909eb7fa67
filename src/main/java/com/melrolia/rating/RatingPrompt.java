package com.melrolia.rating;

import android.content.Context;

public class RatingPrompt
{
//***** Public Variable
	public static boolean enabled = true;
	/**
	 * 0 means no prompt, 1 the Play store prompt and 2 the fan page prompt, matching
	 * RatingDialog's modes.
	 */
	public static int state = 0;
	/**
	 * Set after the first show, so later show calls in the same process no longer count an app
	 * open.
	 */
	public static boolean shown = false;
	
//***** Private Variable

	private static RatingDialog dialog = null;
	
//***** Public Function
	
	/**
	 * This method is applied to show Rate My App Prompt to ask user to rate this app.
	 * 
	 * param context      - This is activity instance. <br>
	 * param containerId  - This is layout id of prompt layout container. <br>
	 * param appName      - This is application name for string representation. <br>
	 * param fanpageUrl   - This is social fan page URL for application prompt dialog. <br>
	 * param fallbackUrl  - This is the URL opened if the fan page URL cannot be opened. 
	 *  
	 */
	public static void show(
			Context context,
			int containerId,
			String appName,
			String chinafanpageUrl,
			String chinafallbackUrl,
			String fanpageUrl,
			String fallbackUrl)
	{
		// Each call replaces the previous dialog. refresh, reload and markTaskDone do nothing
		// until show has run.
		dialog = new RatingDialog();
        dialog.show(context, containerId, appName, chinafanpageUrl, chinafallbackUrl, fanpageUrl, fallbackUrl);
		shown = true;
	}
	
	/**
	 * This method is applied to re-check the prompt state in Rating Prompt lib from activity life cycle.
	 */
	public static void refresh()
	{
		if (dialog != null)
		{
			dialog.checkState();
		}
	}
    
    /**
     * This method is applied to re-check the prompt state in Rating Prompt lib from activity life cycle.
     */
    public static void reload()
    {
        if (dialog != null) 
        {
            dialog.checkState();
        }
    }
    
    /**
     * This method is applied to record that an endurable task has been completed by the end-user.
     * 
     * param taskIndex    - This Index (from 0) of endurable task <br>
     * param totalTask    - The EXACT Number of all endurable tasks <br> 
     *  
     */
    public static void markTaskDone(int taskIndex, int totalTask)
    {
        if (dialog != null) 
        {
        	dialog.recordTask(taskIndex, totalTask);
        }
    }
}
