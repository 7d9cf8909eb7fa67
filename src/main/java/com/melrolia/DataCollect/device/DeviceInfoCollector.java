package com.melrolia.DataCollect.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melrolia.DataCollect.Common.codec.ByteCodec;

import java.util.Locale;

/**
 * The device description sent ahead of the first batch of records: a 4-byte length (counting
 * itself) and tags 1101 maker, 1102 model, 1103 Android release, 1104/1105 screen width/height in
 * pixels, 1106 processor count, 1107 locale.
 */
public class DeviceInfoCollector
{
	private final byte[] tags;

	public DeviceInfoCollector(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		byte[] b = ByteCodec.concat(null, new TagValue(1101, Build.MANUFACTURER).toBytes());
		b = ByteCodec.concat(b, new TagValue(1102, Build.MODEL).toBytes());
		b = ByteCodec.concat(b, new TagValue(1103, Build.VERSION.RELEASE).toBytes());
		b = ByteCodec.concat(b, new TagValue(1104, dm.widthPixels).toBytes());
		b = ByteCodec.concat(b, new TagValue(1105, dm.heightPixels).toBytes());
		b = ByteCodec.concat(b, new TagValue(1106, Runtime.getRuntime().availableProcessors()).toBytes());
		tags = ByteCodec.concat(b, new TagValue(1107, Locale.getDefault().toString()).toBytes());
	}

	public byte[] toBytes()
	{
		return ByteCodec.concat(ByteCodec.toBytes(4 + tags.length, 4), tags);
	}
}
