/*
 * Base message whose toBytes yields null; subclasses override toBytes to supply their own encoded
 * bytes.
 */
package com.melrolia.DataCollect.device.message;

public class ByteMessage
{
	public ByteMessage()
	{
	}
	
	public byte[] toBytes()
	{
		return null;
	}
}
