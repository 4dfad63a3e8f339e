/*
 * Declares callbacks matching the Activity lifecycle plus onActivityResult, each given the host
 * Activity. Only onCreate may throw a checked exception.
 */
package com.prirotor.abroad.manager.surface;

import android.app.Activity;
import android.content.Intent;

/**
 * 生命周期
 */

public interface YinLifeCycleInterface {
    void onCreate(Activity activity) throws Exception;

    void onDestroy(Activity activity) ;

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
