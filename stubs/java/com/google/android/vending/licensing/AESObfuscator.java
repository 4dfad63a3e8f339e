package com.google.android.vending.licensing;

/**
 * Part of the stand-in for Google Play licensing (LVL, not served): the obfuscator a policy keeps
 * its cached answers with. The stand-in keeps none.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
