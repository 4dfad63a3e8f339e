package com.tencent.gcloud;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the GCloud SDK (a publisher's cloud service that can't be had here): the game
 * forwards its activity's life to it; here each call is logged and initialize succeeds.
 */
public class GCloud {
    public static final GCloud Instance = new GCloud();
    private static final String TAG = "GCloud";

    public boolean initialize(Activity activity) {
        Log.i(TAG, "initialize " + activity);
        return true;
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
