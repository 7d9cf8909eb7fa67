package com.melrolia.DataCollect.Common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.UUID;

/**
 * The collector's per-app state, kept in the private preferences file "DataCollect": the client
 * id, the session key, the last send time and the server-sent config (enabled, expiry).
 */
public class CollectSettings
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("DataCollect", Context.MODE_PRIVATE);
	}

	public static synchronized UUID loadOrCreateUserId(Context context)
	{
		String id = prefs(context).getString("userId", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString("userId", id).commit();
		}
		return UUID.fromString(id);
	}

	// A null key removes the stored one.
	public static void setKey(Context context, byte[] key)
	{
		prefs(context).edit().putString("key", key == null ? null : Base64.encodeToString(key, Base64.NO_WRAP)).commit();
	}

	public static byte[] getKey(Context context)
	{
		String key = prefs(context).getString("key", null);
		return key == null ? null : Base64.decode(key, Base64.NO_WRAP);
	}

	public static void setLastSendTime(Context context, long time)
	{
		prefs(context).edit().putLong("lastSendTime", time).commit();
	}

	public static long getLastSendTime(Context context)
	{
		return prefs(context).getLong("lastSendTime", 0L);
	}

	// The config holds until the expiry the server last sent; with none yet it has expired.
	public static boolean isExpired(Context context)
	{
		return System.currentTimeMillis() >= prefs(context).getLong("expireTime", 0L);
	}

	public static void setEnabled(Context context, int enabled)
	{
		prefs(context).edit().putInt("enabled", enabled).commit();
	}

	public static boolean isEnabled(Context context)
	{
		return prefs(context).getInt("enabled", 1) != 0;
	}

	public static void setExpireInSeconds(Context context, int seconds)
	{
		prefs(context).edit().putLong("expireTime", System.currentTimeMillis() + seconds * 1000L).commit();
	}
}
