package com.lanrato.sylador.core.constant;

/**
 * The SDK's server addresses: the events API that answers sdkInit, enterServer and createUpload,
 * and the event hosts the publisher sets at init.
 */
public class ApiConstants {

    public static final String BASE_URL = "https://eventsapi.sdk.example/";

    /** Set by the publisher's sqSDKInit before any request. */
    public static String eventsApiUrl;
    public static String eventsUrl;

    public static String getBaseUrl() {
        return BASE_URL;
    }
}
