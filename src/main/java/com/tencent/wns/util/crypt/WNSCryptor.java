/*
 * Runs TeaHelper encryption and decryption with the key the caller passed to the constructor, read
 * back through getKey on each call. Null input returns null.
 */
package com.tencent.wns.util.crypt;

import tea.TeaHelper;

public class WNSCryptor extends Cryptor {

    public WNSCryptor(byte type, byte[] key) {
        super(type, key);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return bytes == null ? null : TeaHelper.decrypt(bytes, 0, bytes.length, this.getKey());
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return bytes == null ? null : TeaHelper.encrypt(bytes, 0, bytes.length, this.getKey());
    }
}
