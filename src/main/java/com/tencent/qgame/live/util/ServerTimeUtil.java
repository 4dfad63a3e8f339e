/*
 * Estimates the current server time in seconds as the last server time set plus the seconds
 * elapsed since then. Until a positive value is set, it falls back to device wall-clock seconds.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

/**
 * 根据最近一次设置的服务器时间推算当前服务器时间（秒）
 */
public class ServerTimeUtil {
  //服务器时间
  private static long sServerLastTime;
  //设置服务器时间时的时间戳
  private static long sLastSetElapsedTime;

  public static void setServerTime(long serverTime) {
    sServerLastTime = serverTime;
    sLastSetElapsedTime = SystemClock.elapsedRealtime() / 1000;
  }

  public static long getServerTime() {
    long serverTime = System.currentTimeMillis() / 1000;
    if (sServerLastTime > 0) {
      // Example: set 1000 when elapsed time is 50 s; at 80 s this returns 80 - 50 + 1000 = 1030,
      // and changes to the device clock don't affect it.
      serverTime = SystemClock.elapsedRealtime() / 1000 - sLastSetElapsedTime + sServerLastTime;
    }
    return serverTime;
  }
}
