/*
 * Wraps a caller-supplied byte array and returns that same array reference from toBytes, without
 * copying or encoding it.
 */
package com.melrolia.DataCollect.device.message;

public class BytesMessage extends ByteMessage
{
	public static final String TAG = BytesMessage.class.getSimpleName();

	public byte[] payload = null;
	
	public BytesMessage(byte[] data)
	{
		payload = data;
	}

	@Override
	public byte[] toBytes()
	{
		return payload;
	}
}
