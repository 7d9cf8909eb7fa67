/*
 * Holds a raw byte array unchanged and hands back the same reference from toBytes.
 */
package com.melrolia.DataCollect.device.message;

public class RawMessage extends ByteMessage
{
	public static final String TAG = RawMessage.class.getSimpleName();

	public byte[] payload = null;
	
	public RawMessage(byte[] raw)
	{
		payload = raw;
	}
	
	@Override
	public byte[] toBytes()
	{
		return payload;
	}
}
