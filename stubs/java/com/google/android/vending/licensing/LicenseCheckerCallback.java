package com.google.android.vending.licensing;

/**
 * Part of the stand-in for Google Play licensing (LVL, not served): the answer of a check.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
