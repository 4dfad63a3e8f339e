package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Part of the stand-in for Google Play licensing (LVL, not served): the policy a checker follows.
 */
public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
