/*
 * Compares caller-given date or time fields against the device's current local Calendar, which is
 * read afresh on each call. Months follow Calendar's zero-based numbering, so callers must pass 0
 * for January.
 */
package com.garraro.sc002.device;

import java.util.Calendar;

public class DateTimeChecks 
{
	/**
	 * True when the given year, month and day fall today or earlier. Fields are compared from the
	 * year down, so an earlier year returns true whatever the month and day.
	 */
	public static boolean isOnOrBeforeDate(int paramInt1, int paramInt2, int paramInt3)
	{
		Calendar instance = Calendar.getInstance();
		int nowYear = instance.get(Calendar.YEAR);
		int nowMonth = instance.get(Calendar.MONTH);
		int nowDay = instance.get(Calendar.DAY_OF_MONTH);
		if (paramInt1 < nowYear)
			return true;
		if (paramInt1 == nowYear)
		{
			if (paramInt2 < nowMonth)
				return true;
			if (paramInt2 == nowMonth)
			{
				if (paramInt3 <= nowDay)
					return true;
			}
		}
		return false;
	}

	/**
	 * Compares only the hour (0 to 23) and the minute against now, ignoring the date. With now at
	 * hour 14 minute 30, (14, 30) and (15, 0) give true and (14, 29) gives false.
	 */
	public static boolean isAtOrAfterCurrentTime(int paramInt1, int paramInt2)
	{
		Calendar instance = Calendar.getInstance();
		int nowHour = instance.get(Calendar.HOUR_OF_DAY);
		int nowMinute = instance.get(Calendar.MINUTE);
		if (paramInt1 > nowHour)
			return true;
		return (paramInt1 == nowHour) && (paramInt2 >= nowMinute);
	}

	public static boolean isToday(int paramInt1, int paramInt2, int paramInt3)
	{
		Calendar instance = Calendar.getInstance();
		int nowYear = instance.get(Calendar.YEAR);
		int nowMonth = instance.get(Calendar.MONTH);
		int nowDay = instance.get(Calendar.DAY_OF_MONTH);
		if ((paramInt1 == nowYear) && (paramInt2 == nowMonth) && (paramInt3 == nowDay))
			return true;
		return false;
	}

	public static boolean isCalendarToday(Calendar calendar)
	{
		return isToday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
