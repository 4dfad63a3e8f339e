/* STAND-IN for the WNS library's cipher base (see com.tencent.wns.client.inte.WnsService): a type byte and a key, which each cryptor of this package uses to encrypt and decrypt. */
package com.tencent.wns.util.crypt;

public abstract class Cryptor {
    protected final byte type;
    protected byte[] key;

    public Cryptor(byte type, byte[] key) {
        this.type = type;
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    public abstract byte[] encrypt(byte[] bytes);

    public abstract byte[] decrypt(byte[] bytes);
}
