/*
 * Records the game's Application and follows its Activity lifecycle so SDK code can reach the
 * Activity in front without holding it alive. init runs from SylaDorApplication.onCreate, stores
 * the Application and registers callbacks that swap in a new weak reference whenever an Activity
 * is created or resumed. Until init runs, both getters return null.
 */
package com.lanrato.sylador.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Where the SDK finds the game's Application and its current Activity: the one most recently
 * created or resumed, until it is destroyed.
 */
public class SylaDorApplicationProxy {
    private static Application application;
    /**
     * Starts as an empty reference, so getCurrentActivity returns null instead of throwing before
     * any Activity appears.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also replaces it, so returning to an earlier Activity makes that one
                // current again.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed Activity is the current one: with A created, then
                // B created, destroying A leaves B current.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Null before init, after the current Activity is destroyed, or once it has been garbage
     * collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
