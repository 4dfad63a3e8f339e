package com.lanrato.sylador.component.core.model;

/**
 * The stores and social platforms the SDK works with, and the keys of the stores, set before a
 * purchase starts.
 */
public class PlatformInfo {

    public enum Platform {
        GOOGLEPLAY,
        ONESTORE,
        HUAWEI,
        FACEBOOK
    }

    private static String googleApiKey;
    private static String huaweiApiKey;
    private static String oneStoreAppId;
    private static String oneStoreApiKey;

    public static void setGoogleApiKey(String key) {
        googleApiKey = key;
    }

    public static void setHuaweiApiKey(String key) {
        huaweiApiKey = key;
    }

    public static void setOneStoreKeys(String appId, String apiKey) {
        oneStoreAppId = appId;
        oneStoreApiKey = apiKey;
    }

    public static String getGoogleApiKey() {
        return googleApiKey;
    }
}
