package com.melrolia.DataCollect.Common.codec;

/**
 * Big-endian number coding and array joining for the wire format.
 */
public class ByteCodec
{
	// A null array counts as empty.
	public static byte[] concat(byte[] first, byte[] second)
	{
		int n1 = first == null ? 0 : first.length;
		int n2 = second == null ? 0 : second.length;
		byte[] dest = new byte[n1 + n2];
		if (n1 > 0)
			System.arraycopy(first, 0, dest, 0, n1);
		if (n2 > 0)
			System.arraycopy(second, 0, dest, n1, n2);
		return dest;
	}

	// The n low bytes of value, most significant first.
	public static byte[] toBytes(long value, int n)
	{
		byte[] dest = new byte[n];
		for (int i = n - 1; i >= 0; i--)
		{
			dest[i] = (byte) value;
			value >>= 8;
		}
		return dest;
	}

	public static long toLong(byte[] src)
	{
		long value = 0;
		for (int i = 0; i < src.length; i++)
			value = (value << 8) | (src[i] & 0xFF);
		return value;
	}
}
