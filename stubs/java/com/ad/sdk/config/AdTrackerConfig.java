package com.ad.sdk.config;

/**
 * Stand-in for the private ad tracker's settings (com.ad.sdk, not served): which attribution
 * channels the game enables, with their ids.
 */
public class AdTrackerConfig {
    boolean adwordsEnabled;
    String adwordsConversionId;
    String adwordsLabel;
    String adwordsValue;
    boolean appsFlyerEnabled;
    String appsFlyerKey;

    public void setAdwordsConfig(boolean enabled, String conversionId, String label, String value) {
        adwordsEnabled = enabled;
        adwordsConversionId = conversionId;
        adwordsLabel = label;
        adwordsValue = value;
    }

    public void setAppsFlyerConfig(boolean enabled, String key) {
        appsFlyerEnabled = enabled;
        appsFlyerKey = key;
    }

    /** The enabled channels, comma separated ("adwords,appsflyer"). */
    public String getApps() {
        StringBuilder apps = new StringBuilder();
        if (adwordsEnabled) {
            apps.append("adwords");
        }
        if (appsFlyerEnabled) {
            apps.append(apps.length() == 0 ? "" : ",").append("appsflyer");
        }
        return apps.toString();
    }
}
