package com.melrolia.DataCollect.device;

import java.nio.ByteBuffer;

/**
 * One collected record: a page session (its page id, start time and length in ms) or an event
 * (its two ids, time and encoded text). sequence is the record's id in Storage.
 */
public class FrameHeader
{
	public static final int SESSION = 1;
	public static final int EVENT = 2;

	public int type;
	public int command;
	public int page;
	public long timestamp;
	public int index;
	public int flags;
	public int length;
	public byte[] data;
	public long sequence;

	public FrameHeader(short sessionId)
	{
		type = SESSION;
		command = sessionId;
	}

	public FrameHeader(short eventId, short page, byte[] data, long sequence)
	{
		type = EVENT;
		command = eventId;
		this.page = page;
		this.data = data;
		this.length = data == null ? 0 : data.length;
		this.sequence = sequence;
	}

	// A pause finds its resume by these, so they alone make two records equal.
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof FrameHeader))
			return false;
		FrameHeader other = (FrameHeader) o;
		return type == other.type && command == other.command && page == other.page;
	}

	@Override
	public int hashCode()
	{
		return (type * 31 + command) * 31 + page;
	}

	public byte[] toBytes()
	{
		return ByteBuffer.allocate(32 + length).putInt(type).putInt(command).putInt(page).putInt(flags)
				.putInt(index).putLong(timestamp).putInt(length).put(data == null ? new byte[0] : data, 0, length)
				.array();
	}
}
