/*
 * Encrypts and decrypts with TeaHelper, using a fixed 16-byte key and type byte that are passed to
 * the Cryptor base constructor. Null input returns null instead of being processed.
 */
package com.tencent.wns.util.crypt;

import tea.TeaHelper;

public class EmptyCryptor extends Cryptor {
    public EmptyCryptor() {
        super((byte) 2, new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return bytes == null ? null : TeaHelper.encrypt(bytes, 0, bytes.length, this.key);
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return bytes == null ? null : TeaHelper.decrypt(bytes, 0, bytes.length, this.key);
    }
}
