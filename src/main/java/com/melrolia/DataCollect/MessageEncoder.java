/*
 * Serializes a string as a length-prefixed byte array using ByteCodec; the instance's buffer field
 * is only set to null by the constructor.
 */
package com.melrolia.DataCollect;

import com.melrolia.DataCollect.Common.codec.ByteCodec;

public class MessageEncoder {
	public final static String tag = MessageEncoder.class.getSimpleName();

	private byte[] buffer = null;
	
	public MessageEncoder()
	{
		buffer = null;
	}
	
	// 4-byte length prefix followed by the string's bytes
	public static byte[] encodeString(String s){
		byte[] m_result = null;
		// The prefix is s.length(), so a null s throws here.
		int length = s.length();	
		byte[] m_String = null;
		
		m_result = ByteCodec.concat(m_result, ByteCodec.toBytes(length,4));

		m_String = s.getBytes();
		m_result = ByteCodec.concat(m_result, m_String);
		
		return m_result;
	}

}
