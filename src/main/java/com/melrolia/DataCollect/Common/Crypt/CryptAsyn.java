package com.melrolia.DataCollect.Common.Crypt;

import com.melrolia.DataCollect.Common.GlobalSettings;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Raw RSA with the collector's public key (GlobalSettings.publicKey): the client's side of the
 * connect, before a session key exists. With no key set, both calls throw.
 */
public class CryptAsyn
{
	public CryptAsyn()
	{
	}

	private byte[] run(int mode, byte[] src) throws Exception
	{
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(GlobalSettings.publicKey));
		Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
		cipher.init(mode, key);
		return cipher.doFinal(src);
	}

	public byte[] encrypt(byte[] src) throws Exception
	{
		return run(Cipher.ENCRYPT_MODE, src);
	}

	public byte[] decrypt(byte[] src) throws Exception
	{
		return run(Cipher.DECRYPT_MODE, src);
	}
}
