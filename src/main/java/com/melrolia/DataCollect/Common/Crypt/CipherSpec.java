/*
 * Bundles the algorithm, mode and padding that CipherWrapper joins into a transformation string,
 * with a key size in bits and an optional IV.
 */
package com.melrolia.DataCollect.Common.Crypt;

public class CipherSpec
{
    public String algorithm;
    public String mode;
    public String padding;
    public int keySize;

    byte[] iv;

    public CipherSpec(String algorithm, String mode, String padding, int keySizeBits, byte[] iv)
    {
        this.algorithm = algorithm;
        this.mode = mode;
        this.padding = padding;
        this.keySize = keySizeBits;
        this.iv = iv;
    }
}
