package com.lanrato.sylador.core.support;

import android.content.Context;

import com.lanrato.sylador.common.encrypt.AesCipher;
import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.DevicesUtil;

/**
 * Encrypts what the SDK keeps on the device (the login cache, the saved passwords) with AES
 * under a key of this installation (made at init from the package and the device's Android id).
 */
public class RiverCipher {
    private static final RiverCipher INSTANCE = new RiverCipher();

    private String key;

    public static RiverCipher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        key = Md5Utils.md5(context.getPackageName() + DevicesUtil.getAndroidID(context)).substring(0, 16);
    }

    public String encrypt(String data) {
        return AesCipher.encrypt(data, requireKey());
    }

    public String decrypt(String data) {
        return AesCipher.decrypt(data, requireKey());
    }

    private String requireKey() {
        if (key == null) {
            throw new IllegalStateException("RiverCipher.init has not run");
        }
        return key;
    }
}
