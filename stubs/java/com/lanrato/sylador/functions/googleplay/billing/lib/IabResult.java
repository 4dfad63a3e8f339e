package com.lanrato.sylador.functions.googleplay.billing.lib;

/**
 * Part of the stand-in for the SDK's bundled in-app billing helper (not served): a billing
 * response code (0 = OK) and its message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFailure() {
        return response != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
