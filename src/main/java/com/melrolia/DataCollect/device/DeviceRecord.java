package com.melrolia.DataCollect.device;

import android.content.Context;
import android.provider.Settings;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * The fixed-size block in front of each data chunk. The fields are wire slots: the sender fills
 * them with the chunk length, block size, app key, versionCode and so on.
 */
public class DeviceRecord
{
	public int deviceType;
	public int osVersion;
	public int screenWidth;
	public int screenHeight;
	public int cpuCount;
	public int cpuFreq;
	public int batteryLevel;
	public int networkType;
	public byte[] hashBytes;
	public long totalMemory;
	public long freeMemory;
	public long sessionStart;

	public static int getHeaderSize()
	{
		return 8 * 4 + 16 + 3 * 8;
	}

	// 16 bytes naming this device: the MD5 of its ANDROID_ID.
	public static byte[] getDeviceKey(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try
		{
			return MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			return new byte[16];
		}
	}

	public byte[] toBytes()
	{
		ByteBuffer bb = ByteBuffer.allocate(getHeaderSize());
		bb.putInt(deviceType).putInt(osVersion).putInt(screenWidth).putInt(screenHeight).putInt(cpuCount)
				.putInt(cpuFreq).putInt(batteryLevel).putInt(networkType);
		bb.put(hashBytes == null ? new byte[16] : hashBytes, 0, 16);
		return bb.putLong(totalMemory).putLong(freeMemory).putLong(sessionStart).array();
	}
}
