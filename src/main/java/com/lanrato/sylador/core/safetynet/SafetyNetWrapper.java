/*
 * Requests a SafetyNet attestation for the device and returns either the JWS result string or an
 * error code and message through SafetyNetCallback. attestDevice builds a nonce, calls the
 * SafetyNet client with the API key, and registers success and failure listeners scoped to the
 * activity. isPlayServicesAvailable is a separate check that returns true only when
 * GoogleApiAvailability reports SUCCESS.
 */
package com.lanrato.sylador.core.safetynet;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class SafetyNetWrapper {

    /**
     * Passed to onFailure when the exception is not an ApiException, which has no status code to
     * report.
     */
    public static final int UNKNOWN_ERROR_CODE = -1;
    public static final String NONCE_PREFIX = "SylaDor Nonce";

    public static final String TAG = "SafetyNetWrapper";

    public interface SafetyNetCallback{
        void onSuccess(String jwsResult);
        void onFailure(int errorCode, String errMsg);
    }

    /**
     * An empty apiKey or null callback throws IllegalArgumentException before any request is made.
     * activity must be non-null, because its application context and the listener scope both come
     * from it.
     */
    public static void attestDevice(Activity activity, String apiKey, final SafetyNetCallback callback) {
        if (StringUtils.isEmpty(apiKey) || callback == null) {
            throw new IllegalArgumentException("apiKey or callback is null!");
        }

        // step1: build nonce
        String nonceOriginalContent = NONCE_PREFIX+System.currentTimeMillis();
        // The nonce mixes fresh random bytes with the time-stamped text, so each call sends a
        // different nonce.
        byte[] nonce = buildNonce(nonceOriginalContent);

        // step2: Call the SafetyNet attestation API, wrapping with a listener
        SafetyNet.getClient(activity.getApplicationContext()).attest(nonce, apiKey)
                .addOnSuccessListener(activity, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {
                        // Indicates communication with the service was successful.
                        // Use response.getJwsResult() to get the result data.
                        String jwsResult = response.getJwsResult();
                        callback.onSuccess(jwsResult);
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // An ApiException supplies the status code and message passed to the
                        // callback. Any other exception reports UNKNOWN_ERROR_CODE with its
                        // message, which may be null.
                        if (e instanceof ApiException) {
                            // An error with the Google Play Services API contains some
                            // additional details.
                            ApiException apiException = (ApiException) e;
                            // You can retrieve the status code using the
                            // apiException.getStatusCode() method.
                            int errorCode = apiException.getStatusCode();
                            String errorContent = apiException.getStatusMessage();
                            LogHelper.d(TAG, "Error: " +
                                CommonStatusCodes.getStatusCodeString(errorCode) + ": " +
                                errorContent);
                            callback.onFailure(errorCode, errorContent);
                        } else {
                            // A different, unknown type of error occurred.
                            Log.d(TAG, "ERROR! " + e.getMessage());
                            callback.onFailure(UNKNOWN_ERROR_CODE, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Layout is 24 SecureRandom bytes followed by contentStr in the platform default charset. For
     * example, "SylaDor Nonce" (13 bytes) plus a 13-digit millisecond time gives 26 content bytes,
     * so the nonce is 50 bytes.
     */
    private static byte[] buildNonce(String contentStr) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] token = new byte[24];
        ((new SecureRandom())).nextBytes(token);
        byte contentBytes[] = null;
        try{
            baos.write(token);
            baos.write(contentStr.getBytes());
            contentBytes = baos.toByteArray();
        }catch (IOException e){
            // nonce stays null on write failure
        }
        return contentBytes;
    }

    public static boolean isPlayServicesAvailable(Context context){
        boolean isAvailable = false;
        // The application context is passed, so the check does not depend on which context the
        // caller supplies.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        if(result == ConnectionResult.SUCCESS){
            isAvailable = true;
        }else{
            isAvailable = false;
        }
        return isAvailable;
    }

}
