package com.melrolia.DataCollect.device;

import com.melrolia.DataCollect.device.message.ByteMessage;

/**
 * An accepted reply as the listener gets it: the request id it answers (time), part (flags),
 * parts (length), size on the wire (count), network state (label) and the decrypted payload.
 * time -1 means the request was given up.
 */
public class PayloadInfo
{
	public long time;
	public int flags;
	public int length;
	public int count;
	public String label;
	public byte[] payload;

	public PayloadInfo(long time)
	{
		this.time = time;
	}

	public PayloadInfo(long time, int flags, int length, int count, String label, ByteMessage payload)
	{
		this.time = time;
		this.flags = flags;
		this.length = length;
		this.count = count;
		this.label = label;
		this.payload = payload == null ? null : payload.toBytes();
	}
}
