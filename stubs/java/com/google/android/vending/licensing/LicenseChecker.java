package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play licensing's checker (LVL, not served). A licence server is not rebuilt,
 * and this stand-in always refuses: every check answers dontAllow(Policy.NOT_LICENSED).
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
