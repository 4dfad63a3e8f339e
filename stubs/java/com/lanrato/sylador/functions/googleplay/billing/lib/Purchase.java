package com.lanrato.sylador.functions.googleplay.billing.lib;

/**
 * Part of the stand-in for the SDK's bundled in-app billing helper (not served): a purchase as
 * the store's JSON.
 */
public class Purchase {
    private final String mOriginalJson;

    public Purchase(String originalJson) {
        mOriginalJson = originalJson;
    }

    @Override
    public String toString() {
        return "Purchase:" + mOriginalJson;
    }
}
