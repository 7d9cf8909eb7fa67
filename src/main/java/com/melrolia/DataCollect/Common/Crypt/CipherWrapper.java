/*
 * Builds a matched pair of encrypt and decrypt Cipher objects for one CipherSpec, from either a
 * caller-supplied key or a freshly generated one. The static specs are ready-made settings for
 * initWithKey. init or initWithKey must run before encrypt or decrypt, because only initWithKey
 * creates the two ciphers. Each call to initWithKey replaces the key, both ciphers and the stored
 * spec.
 */
package com.melrolia.DataCollect.Common.Crypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherWrapper
{
    /**
     * Each constructor stores the array reference rather than a copy, so these arrays are shared
     * by every spec built from them: 16 bytes for the AES block size and 8 bytes for DES and
     * DESede.
     */
    public static final byte[] zeroBytes8 = new byte[8];
    public static final byte[] zeroBytes16 = new byte[16];
    public static final CipherSpec AES128 = new CipherSpec("AES", "CBC", "PKCS5Padding", 128, zeroBytes16);
    public static final CipherSpec AES192 = new CipherSpec("AES", "CBC", "PKCS5Padding", 192, zeroBytes16);
    public static final CipherSpec AES256 = new CipherSpec("AES", "CBC", "PKCS5Padding", 256, zeroBytes16);
    /**
     * A null iv makes initWithKey init both ciphers without an IvParameterSpec.
     */
    public static final CipherSpec RC4_128 = new CipherSpec("RC4", "", "", 128, null);
    public static final CipherSpec DES56 = new CipherSpec("DES", "CBC", "PKCS5Padding", 56, zeroBytes8);
    public static final CipherSpec DESEDE112 = new CipherSpec("DESEDE", "CBC", "PKCS5Padding", 112, zeroBytes8);
    public static final CipherSpec DESEDE168 = new CipherSpec("DESEDE", "CBC", "PKCS5Padding", 168, zeroBytes8);
    // The session key's spec; SessionCrypt encrypts with AES256.
    public static final CipherSpec KEY_LENGTH = AES256;
    public CipherSpec spec = null;
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private SecretKey secretKey = null;

    public void init(CipherSpec spec)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // A null key sends initWithKey down its key-generation branch.
        initWithKey(spec, (byte[])null);
    }

    public void initWithKey(CipherSpec spec, byte[] key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // With no key, a KeyGenerator for the algorithm makes one; a keySize of 0 or less leaves
        // the generator at its provider default size.
        if (key == null) {
            KeyGenerator kgen = KeyGenerator.getInstance(spec.algorithm);
            if (spec.keySize > 0)
                kgen.init(spec.keySize);
            this.secretKey = kgen.generateKey();
        } else {
            // spec.keySize is not applied to a supplied key, so the key length alone sets the
            // strength; a length the algorithm rejects makes the later cipher init throw
            // InvalidKeyException.
            this.secretKey = new SecretKeySpec(key, spec.algorithm);
        }

        // Opmode 1 is Cipher.ENCRYPT_MODE; both ciphers get the same IV, so data encrypted here
        // decrypts with the matching cipher below.
        this.encryptCipher = Cipher.getInstance(spec.algorithm + "/" + spec.mode + "/" + spec.padding);
        if (spec.iv == null)
            this.encryptCipher.init(1, this.secretKey);
        else {
            this.encryptCipher.init(1, this.secretKey, new IvParameterSpec(spec.iv));
        }

        // A separate cipher in opmode 2, Cipher.DECRYPT_MODE, keeps encrypt and decrypt calls from
        // resetting each other's state.
        this.decryptCipher = Cipher.getInstance(spec.algorithm + "/" + spec.mode + "/" + spec.padding);
        if (spec.iv == null)
            this.decryptCipher.init(2, this.secretKey);
        else {
            this.decryptCipher.init(2, this.secretKey, new IvParameterSpec(spec.iv));
        }

        // spec is assigned last, so if an earlier step throws it still names the previous spec,
        // even though secretKey may already have been replaced.
        this.spec = spec;
    }

    public byte[] getKey() {
        // Returns the raw key bytes, for example to store a generated key for a later initWithKey
        // call; before any init it returns null.
        return this.secretKey != null ? this.secretKey.getEncoded() : null;
    }

    public byte[] encrypt(byte[] src)
            throws BadPaddingException, IllegalBlockSizeException {
        // doFinal handles the whole array in one call and then resets the cipher to its
        // initialized state, so every call starts fresh with the same key and IV.
        return this.encryptCipher.doFinal(src);
    }

    public byte[] decrypt(byte[] src)
            throws BadPaddingException, IllegalBlockSizeException {
        return this.decryptCipher.doFinal(src);
    }
}
