/*
 * Extracts an 8-byte long that follows a StatsHeader-sized prefix in incoming data. toBytes
 * re-encodes only that value, without the prefix.
 */
package com.melrolia.DataCollect.device.message;

import com.melrolia.DataCollect.Common.codec.ByteCodec;
import com.melrolia.DataCollect.device.StatsHeader;

import java.util.Arrays;

public class LongMessage extends ByteMessage
{
	public final static int headerOffset = StatsHeader.getHeaderSize();
	public long value = 0;

	public LongMessage(byte[] data)
	{
		value = readLong(data);
	}
	
	@Override
	public byte[] toBytes()
	{
		return ByteCodec.toBytes(value, Long.SIZE/Byte.SIZE);
	}
	
	public static long readLong(byte[] data)
	{
		long value = 0;

		// Inputs shorter than 8 bytes yield 0 and are not read.
		if (data.length < Long.SIZE/Byte.SIZE)
			return value;

		// Takes bytes headerOffset through headerOffset+7, so the prefix is skipped before
		// decoding.
		byte[] valueBytes = Arrays.copyOfRange(data, headerOffset, headerOffset+Long.SIZE/Byte.SIZE);
		if (valueBytes != null)
		{
			return ByteCodec.toLong(valueBytes);
		}
		
		return value;
	}

}
