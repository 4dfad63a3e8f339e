package com.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.config.AdTrackerConfig;

/**
 * Stand-in for the private ad tracker (com.ad.sdk, not served), an ad service that is not rebuilt:
 * it keeps the channels the game enables and logs the activity's life it is told of; it reports to
 * no attribution service.
 */
public class AdTracker {
    private static final String TAG = "AdTracker";
    private static AdTracker instance = new AdTracker(new AdTrackerConfig());

    private final AdTrackerConfig config;

    private AdTracker(AdTrackerConfig config) {
        this.config = config;
    }

    public static void init(AdTrackerConfig config) {
        instance = new AdTracker(config);
    }

    public static AdTracker getInstance() {
        return instance;
    }

    /** The attribution channels enabled at init, comma separated. */
    public String getApps(Context context) {
        return config.getApps();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity + " apps=" + config.getApps());
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
