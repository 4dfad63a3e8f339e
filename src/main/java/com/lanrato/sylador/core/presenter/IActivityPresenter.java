package com.lanrato.sylador.core.presenter;

import android.app.Activity;
import android.content.Intent;

/**
 * A presenter that follows the life of the SDK screen it works for.
 */
public interface IActivityPresenter {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
