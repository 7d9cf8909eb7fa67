package com.melrolia.DataCollect.device;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A typed text value: 4-byte length (counting itself), 4-byte type, then the UTF-8 text.
 */
public class TagValue
{
	public int type;
	public String value;

	public TagValue(int type, String value)
	{
		this.type = type;
		this.value = value;
	}

	public TagValue(int type, int value)
	{
		this(type, String.valueOf(value));
	}

	public TagValue(byte[] record)
	{
		type = ByteBuffer.wrap(record, 4, 4).getInt();
		value = new String(Arrays.copyOfRange(record, 8, record.length), Charset.forName("UTF-8"));
	}

	public byte[] toBytes()
	{
		byte[] text = (value == null ? "" : value).getBytes(Charset.forName("UTF-8"));
		return ByteBuffer.allocate(8 + text.length).putInt(8 + text.length).putInt(type).put(text).array();
	}
}
