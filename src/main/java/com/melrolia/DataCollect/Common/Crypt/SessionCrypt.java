/*
 * Encrypts and decrypts data per session. A key stored under the session's UUID selects AES256
 * through a shared CipherWrapper. With no key, the data goes through the CryptAsyn path instead: a
 * marker byte is added before encryption and stripped after decryption. Keys live in one static
 * map shared by all callers, so putKey must run before a call for that call to use AES, and
 * removeKey sends later calls back to CryptAsyn. Static helpers convert a UUID to 16 bytes and
 * prefix it to, or split it from, a message.
 */
package com.melrolia.DataCollect.Common.Crypt;

import com.melrolia.DataCollect.Common.DebugLogger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionCrypt
{
    public static final String TAG = SessionCrypt.class.getSimpleName();
    /**
     * ConcurrentHashMap lets threads put, get and remove keys without extra locking; it rejects
     * nulls, so putKey with a null id or key throws NullPointerException.
     */
    protected static volatile Map keyCache = new ConcurrentHashMap();
    protected static CryptAsyn cryptAsyn = null;
    protected static CipherWrapper aesCipher = null;

    protected static SessionCrypt instance = null;

    private SessionCrypt()
    {
    }

    /**
     * The method is synchronized, so the inner checks only repeat the guarantee that a single
     * instance is created on first call.
     */
    public static synchronized SessionCrypt getInstance() {
        if (instance == null) {
            synchronized (SessionCrypt.class) {
                if (instance == null) {
                    instance = new SessionCrypt();
                }
            }
        }
        return instance;
    }

    public void putKey(UUID id, byte[] key)
    {
        keyCache.put(id, key);
    }

    public byte[] getKey(UUID id)
    {
        return (byte[])keyCache.get(id);
    }

    public void removeKey(UUID id)
    {
        keyCache.remove(id);
    }

    public byte[] encrypt(byte[] src, UUID id)
    {
        byte[] destData = null;
        byte[] key = getKey(id);

        // Null or empty input returns null without touching either cipher; errors inside the
        // helpers are logged and also come back as null.
        if ((src != null) && (src.length != 0))
        {
            if (key != null)
                destData = encryptAes(src, key);
            else {
                destData = encryptRsa(src);
            }
        }
        return destData;
    }

    protected byte[] encryptRsa(byte[] src) {
        // The CryptAsyn object is created on first use and then reused by every later
        // CryptAsyn-path call from any session.
        if (cryptAsyn == null) {
            cryptAsyn = new CryptAsyn();
        }
        byte[] cipherData = null;
        try
        {
            cipherData = cryptAsyn.encrypt(padWithHeader(src));
        } catch (Exception e) {
            DebugLogger.logError(TAG, "encryptRSA() Exception = " + e);
        }

        return cipherData;
    }

    // Prepends a non-zero marker byte so leading zeros survive the RSA round trip.
    protected byte[] padWithHeader(byte[] src)
    {
        // Example: a 3-byte src gives a 4-byte array, with the marker at index 0 and src at
        // indices 1 to 3.
        byte[] dest = new byte[src.length + 1];
        dest[0] = 76;
        System.arraycopy(src, 0, dest, 1, src.length);
        return dest;
    }

    protected synchronized byte[] encryptAes(byte[] src, byte[] key)
    {
        // encryptAes and decryptAes are synchronized on the one instance and both re-init the
        // shared aesCipher with the caller's key, so calls for different sessions take turns and
        // each runs with its own key.
        if (aesCipher == null) {
            aesCipher = new CipherWrapper();
        }
        byte[] cipherData = null;
        try
        {
            // A key of a length AES rejects surfaces as an exception, which is logged here and
            // returned as null.
            aesCipher.initWithKey(CipherWrapper.AES256, key);
            cipherData = aesCipher.encrypt(src);
        } catch (Exception e) {
            DebugLogger.logError(TAG, "encryptAES() Exception = " + e);
        }

        return cipherData;
    }

    public byte[] decrypt(byte[] src, UUID id)
    {
        byte[] plainData = null;
        byte[] key = getKey(id);

        if ((src != null) && (src.length != 0))
        {
            if (key != null)
                plainData = decryptAes(src, key);
            else {
                plainData = decryptRsa(src);
            }
        }
        return plainData;
    }

    protected byte[] decryptRsa(byte[] src) {
        if (cryptAsyn == null) {
            cryptAsyn = new CryptAsyn();
        }
        byte[] plainData = null;
        try
        {
            // The result reaches stripPadding even when it is null after an error; stripPadding
            // returns null for that case.
            plainData = cryptAsyn.decrypt(src);
        } catch (Exception e) {
            DebugLogger.logError(TAG, "decryptRSA() Exception = " + e);
        }
        return stripPadding(plainData);
    }

    // Skips leading zero bytes and the marker byte added by padWithHeader.
    protected byte[] stripPadding(byte[] src)
    {
        // Example: {0, 0, marker, 5, 6} sets offset to 2 and yields the 2-byte array {5, 6}.
        if (src != null)
        {
            int offset = 0;
            for (int i = 0; i < src.length; i++)
            {
                if (src[i] == 0)
                    continue;
                offset = i;
                break;
            }

            byte[] dest = new byte[src.length - 1 - offset];
            System.arraycopy(src, offset + 1, dest, 0, src.length - 1 - offset);
            return dest;
        }

        return (byte[])null;
    }

    protected synchronized byte[] decryptAes(byte[] src, byte[] key)
    {
        if (aesCipher == null) {
            aesCipher = new CipherWrapper();
        }
        byte[] plainData = null;
        try
        {
            aesCipher.initWithKey(CipherWrapper.AES256, key);
            plainData = aesCipher.decrypt(src);
        } catch (Exception e) {
            DebugLogger.logError(TAG, "decryptAES() Exception = " + e);
        }
        return plainData;
    }

    /**
     * The UUID's 16 bytes come first and src follows, the layout splitUuid expects. Example: a
     * 10-byte src gives a 26-byte array.
     */
    public static byte[] prependUuid(byte[] src, UUID id)
    {
        byte[] uuidBytes = uuidToBytes(id);
        byte[] dest = new byte[src.length + uuidBytes.length];
        System.arraycopy(uuidBytes, 0, dest, 0, uuidBytes.length);
        System.arraycopy(src, 0, dest, uuidBytes.length, src.length);
        return dest;
    }

    /**
     * src must hold at least 16 bytes and dest at least src.length - 16; with exactly 16 bytes
     * nothing is copied and only the UUID is returned.
     */
    public static UUID splitUuid(byte[] src, byte[] dest)
    {
        byte[] uuidBytes = new byte[16];
        System.arraycopy(src, 0, uuidBytes, 0, 16);
        if ((dest != null) && (src.length - 16 > 0))
            System.arraycopy(src, 16, dest, 0, src.length - 16);
        return bytesToUuid(uuidBytes);
    }

    /**
     * ByteBuffer writes big-endian: the most significant 64 bits fill bytes 0 to 7 and the least
     * significant fill bytes 8 to 15.
     */
    public static byte[] uuidToBytes(UUID uuid)
    {
        byte[] uuidBytes = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(uuidBytes);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    public static UUID bytesToUuid(byte[] uuidBytes)
    {
        ByteBuffer bb = ByteBuffer.wrap(uuidBytes);
        // Java evaluates arguments left to right, so the first getLong reads the most significant
        // half written by uuidToBytes.
        return new UUID(bb.getLong(), bb.getLong());
    }
}
