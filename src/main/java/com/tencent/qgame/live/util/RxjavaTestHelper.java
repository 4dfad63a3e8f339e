/*
 * Makes RxJava 1 work synchronous for tests by swapping the IO scheduler and the RxAndroid
 * main-thread scheduler for the immediate scheduler. Work scheduled on either one then runs on the
 * calling thread.
 */
package com.tencent.qgame.live.util;

import com.tencent.qgame.component.utils.GLog;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class RxjavaTestHelper {
  private static final String TAG = "RxjavaTestHelper";

  public static void hookRxJavaSchedulers() {
    // Reset comes first because RxJava 1 refuses a second registerSchedulersHook call once a hook
    // is set, throwing IllegalStateException.
    RxJavaPlugins.getInstance().reset();
    RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
      @Override
      public Scheduler getIOScheduler() {
        GLog.d(TAG, "RxjavaTestHelper.getIOScheduler");
        return Schedulers.immediate();
      }
    });
    // The same reset-then-register order applies to the RxAndroid plugins.
    RxAndroidPlugins.getInstance().reset();
    RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
      @Override
      public Scheduler getMainThreadScheduler() {
        GLog.d(TAG, "RxjavaTestHelper.getMainThreadScheduler");
        return Schedulers.immediate();
      }
    });
  }
}
