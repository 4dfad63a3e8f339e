package com.google.android.vending.licensing;

/**
 * Part of the stand-in for Google Play licensing (LVL, not served): the license answers' codes.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;
}
