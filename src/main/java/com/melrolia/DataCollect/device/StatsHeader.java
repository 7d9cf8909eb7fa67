package com.melrolia.DataCollect.device;

import java.nio.ByteBuffer;

/**
 * The plain header in front of every datagram, both ways: which command, which request
 * (sequence, part kind of subKind parts) and its result. Fields are written big-endian in the
 * order declared.
 */
public class StatsHeader
{
	public int magic;
	public int version;
	public int flags;
	public int command;
	public long sequence;
	public int kind;
	public int subKind;
	public int result;
	public long sessionStart;
	public long sessionEnd;

	public StatsHeader()
	{
	}

	// Reads the header from the start of a datagram.
	public StatsHeader(byte[] raw)
	{
		ByteBuffer bb = ByteBuffer.wrap(raw);
		magic = bb.getInt();
		version = bb.getInt();
		flags = bb.getInt();
		command = bb.getInt();
		sequence = bb.getLong();
		kind = bb.getInt();
		subKind = bb.getInt();
		result = bb.getInt();
		sessionStart = bb.getLong();
		sessionEnd = bb.getLong();
	}

	public static int getHeaderSize()
	{
		return 7 * 4 + 3 * 8;
	}

	public byte[] toBytes()
	{
		return ByteBuffer.allocate(getHeaderSize()).putInt(magic).putInt(version).putInt(flags)
				.putInt(command).putLong(sequence).putInt(kind).putInt(subKind).putInt(result)
				.putLong(sessionStart).putLong(sessionEnd).array();
	}
}
