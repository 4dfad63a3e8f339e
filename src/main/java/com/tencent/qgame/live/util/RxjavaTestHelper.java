package com.tencent.qgame.live.util;

import com.tencent.qgame.component.utils.GLog;

import rx.a.a.a_2;
import rx.a.a.b_2;
import rx.e.f;
import rx.e.g;
import rx.f_2;
import rx.schedulers.Schedulers;

public class RxjavaTestHelper {
  private static final String TAG = "RxjavaTestHelper";

  /**
   * Both hooks return Schedulers.immediate(), so work sent to the IO or main-thread scheduler runs
   * synchronously on the calling thread, in call order.
   */
  public static void hookRxJavaSchedulers() {
    f.a().b();
    f.a().a(new g() {
      @Override
      public f_2 getIOScheduler() {
        GLog.d(TAG, "RxjavaTestHelper.getIOScheduler");
        return Schedulers.immediate();
      }
    });
    a_2.a().b();
    a_2.a().a(new b_2() {
      @Override
      public f_2 getMainThreadScheduler() {
        GLog.d(TAG, "RxjavaTestHelper.getMainThreadScheduler");
        return Schedulers.immediate();
      }
    });
  }
}
