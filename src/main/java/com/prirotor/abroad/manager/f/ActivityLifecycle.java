package com.prirotor.abroad.manager.f;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity的生命周期回调接口
 *
 */

public interface ActivityLifecycle {

    /**
     * activity onCreate
     *
     * @param activity
     */
    void onCreate(Activity activity) throws Exception;

    /**
     * activity onResume
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * activity onPause
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * activity onStart
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * activity onRestart
     *
     * @param activity
     */
    void onRestart(Activity activity);

    /**
     * activity onStop
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * activity onDestroy
     *
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
