package com.melrolia.DataCollect.device;

import com.melrolia.DataCollect.Common.Crypt.SessionCrypt;
import com.melrolia.DataCollect.Common.codec.ByteCodec;
import com.melrolia.DataCollect.device.message.ByteMessage;
import com.melrolia.DataCollect.device.message.RawMessage;

import java.util.Arrays;
import java.util.UUID;

/**
 * One datagram: the plain StatsHeader, the client's 16-byte UUID, then the payload encrypted for
 * that client (SessionCrypt: AES with its session key, else RSA).
 */
public class SecureMessage
{
	public StatsHeader header = new StatsHeader();
	public UUID clientId;
	public ByteMessage payload;

	public SecureMessage(UUID clientId, ByteMessage payload)
	{
		this.clientId = clientId;
		this.payload = payload;
	}

	// Parses a received datagram and decrypts its payload; an empty payload gives null bytes.
	public SecureMessage(byte[] raw)
	{
		header = new StatsHeader(raw);
		byte[] rest = Arrays.copyOfRange(raw, StatsHeader.getHeaderSize(), raw.length);
		byte[] body = new byte[rest.length - 16];
		clientId = SessionCrypt.splitUuid(rest, body);
		payload = new RawMessage(SessionCrypt.getInstance().decrypt(body, clientId));
	}

	public byte[] toBytes()
	{
		byte[] data = payload == null ? null : payload.toBytes();
		byte[] sealed = SessionCrypt.getInstance().encrypt(data, clientId);
		byte[] body = SessionCrypt.prependUuid(sealed == null ? new byte[0] : sealed, clientId);
		return ByteCodec.concat(header.toBytes(), body);
	}
}
