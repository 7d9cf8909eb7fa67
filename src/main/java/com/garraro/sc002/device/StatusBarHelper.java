/*
 * Looks up the platform's internal status_bar_height dimension id by reflection and converts it to
 * pixels with the context's resources. Any failure is logged and yields 0.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.util.Log;

public class StatusBarHelper 
{
	private static final String logTag = StatusBarHelper.class.getSimpleName();

	private StatusBarHelper()
	{
	}

	public static int getStatusBarHeight(Context paramContext)
	{
		int i = 0;
		try
		{
			Class availableClass = Class.forName("com.android.internal.R$dimen");
			Object rField = availableClass.newInstance();
			int k = Integer.parseInt(availableClass.getField("status_bar_height").get(rField).toString());
			i = paramContext.getResources().getDimensionPixelSize(k);
		}
		catch (Exception ex)
		{
			Log.e(logTag, "Get the status bar height error!");
		}

		return i;
	}
}
