/*
 * Builds one byte payload at construction time from five tag-value records, appended in tag order
 * 1001 to 1005: the package name, the package version code, the platform SDK level, the device
 * model and the constant 7. The order of the concat calls fixes the byte layout, and toBytes
 * returns the prebuilt array.
 */
package com.melrolia.DataCollect.device.message;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melrolia.DataCollect.Common.codec.ByteCodec;
import com.melrolia.DataCollect.device.TagValue;

public class DeviceInfoMessage extends ByteMessage
{
	public static final String TAG = DeviceInfoMessage.class.getSimpleName();

	public byte[] payload = null;
	
	public DeviceInfoMessage(Context context)
	{
		payload = ByteCodec.concat(payload, new TagValue
				(1001, context.getPackageName()).toBytes());
		// If the package lookup fails, the trace is printed and version code 0 is encoded, so the
		// record for tag 1002 is still written.
		int vcode = 0;
		try
		{
			vcode = context.getPackageManager().
				getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		payload = ByteCodec.concat(payload, new TagValue
				(1002, vcode).toBytes());
		payload = ByteCodec.concat(payload, new TagValue
				(1003, Build.VERSION.SDK_INT).toBytes());
		payload = ByteCodec.concat(payload, new TagValue
				(1004, Build.MODEL).toBytes());
		payload = ByteCodec.concat(payload, new TagValue
				(1005, 7).toBytes());
	}

	@Override
	public byte[] toBytes()
	{
		return payload;
	}
}
