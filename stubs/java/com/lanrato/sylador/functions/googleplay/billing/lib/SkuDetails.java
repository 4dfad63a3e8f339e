package com.lanrato.sylador.functions.googleplay.billing.lib;

/**
 * Part of the stand-in for the SDK's bundled in-app billing helper (not served): a product's
 * details as the store's JSON.
 */
public class SkuDetails {
    private final String mJson;

    public SkuDetails(String json) {
        mJson = json;
    }

    public String getmJson() {
        return mJson;
    }
}
