/*
 * Runs a Google Play license check through LicenseVerifier and reports the outcome to
 * RiverDataMonitor as a play_licensing event. One lazily built instance owns the verifier, a
 * single result callback and a main-looper Handler. checkAccess posts the check to that Handler.
 * The callback then tracks isAllow "1" or "0", or for policy reason 291 re-posts checkAccess after
 * a delay, up to RETRY_COUNT times.
 */
package com.lanrato.sylador.core.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.licensing.LicenseCallback;
import com.lanrato.sylador.core.licensing.LicenseVerifier;
import com.lanrato.sylador.core.model.SdkContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测用户安装游戏、app资源等是否来自google play，是否得到授权
 *
 */
public class PlayLicensingChecker {
    
    public static final String TAG = "PlayLicensingChecker";
    
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    
    private LicenseVerifier playLicensingApi;
    private LicenseCallback resultCallback;
   
    
    private Handler handler;
    
    private volatile static PlayLicensingChecker instance;
    
    
    private PlayLicensingChecker(Context context) {
        // Construct the license checker with the salt and API key
        String googleApiKey = SdkContext.getInstance().getConfig().getStringData("GOOGLE_API_KEY");
        playLicensingApi = new LicenseVerifier(context, SALT, googleApiKey);
        resultCallback = new LicenseResultCallback();
        
        // Because this is a main-looper handler, both the first check and every delayed retry run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Double-checked locking on the volatile field builds a single instance; only the first call's
     * context is used, and later context arguments are ignored.
     */
    public static PlayLicensingChecker getInstance(Context context) {
        if (instance == null) {
            synchronized(PlayLicensingChecker.class) {
                if (instance == null) {
                    instance = new PlayLicensingChecker(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 异步检测，会在回调中返回
     */
    public void checkAccess() {
        // Returns at once; the check starts on a later turn of the main thread, and its result
        // arrives on resultCallback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // check licensing asynchronously
                playLicensingApi.checkLicense(resultCallback);
            }
        });
        
    }
    
    private class LicenseResultCallback implements LicenseCallback {
        @Override
        public void allow(int policyReason) {
            LogHelper.i(TAG, "the app has pass the google play licensing!");
            
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("isAllow", "1");
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "play_licensing", eventMap);
        }

        @Override
        public void dontAllow(int policyReason) {
            // Reason 291 is the only one retried, and each retry re-posts checkAccess after
            // DELAY_TIME ms. With RETRY_COUNT 3, the first three 291 results retry, and a fourth
            // logs the limit and tracks no event.
            if (policyReason == 291) {
                // need to retry
                if (retryIndex >= RETRY_COUNT) {
                    LogHelper.w(TAG, "play licensing retry count reach max limit! check access failed!");
                } else {
                    retryIndex++;
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            LogHelper.i(TAG, "retry count=" + retryIndex);
                            checkAccess();
                        }
                    }, DELAY_TIME);
                }
            } else {
                LogHelper.w(TAG, "the app don't pass the google play licensing!");
                
                Map<String, Object> eventMap = new HashMap<String, Object>();
                eventMap.put("isAllow", "0");
                RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "play_licensing", eventMap);
            }
        }

        @Override
        public void applicationError(int errorCode) {
            // Application errors are only logged; no event is tracked and no retry is scheduled.
            LogHelper.w(TAG, "play licensing occured error! errorCode=" + errorCode);
        }
    }
    
    /**
     * Shared by every check on this instance, so retries spent by earlier checks count toward
     * RETRY_COUNT for later ones.
     */
    private int retryIndex;
    public static final long DELAY_TIME = 500L;
    public static final int RETRY_COUNT = 3;
    
}
