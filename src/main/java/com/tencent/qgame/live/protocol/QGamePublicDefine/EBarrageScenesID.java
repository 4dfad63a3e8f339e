/*
 * Defines barrage scene codes in two forms: public int constants for raw values, and fifteen
 * singleton instances that pair each value with its name. Each private constructor call registers
 * its instance at a fixed slot in the static __values table. The two convert methods scan that
 * table to map a number or a name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EBarrageScenesID implements Serializable {
  /**
   * Apart from zero, each code is a distinct power of two, so no two scenes share a bit.
   */
  public static final int _EM_SCENSE_ALL = 0;
  
  public static final int _EM_SCENSE_APP_NORMAL_LIVE = 1;
  
  public static final int _EM_SCENSE_APP_NORMAL_RECORD = 2;
  
  public static final int _EM_SCENSE_APP_RACE_LIVE = 4;
  
  public static final int _EM_SCENSE_APP_RACE_RECORD = 8;
  
  public static final int _EM_SCENSE_SHARE_NORMAL_LIVE = 16;
  
  public static final int _EM_SCENSE_SHARE_NORMAL_RECORD = 32;
  
  public static final int _EM_SCENSE_SHARE_RACE_LIVE = 64;
  
  public static final int _EM_SCENSE_SHARE_RACE_RECORD = 128;
  
  public static final int _EM_SCENSE_OUTER_ADMIN = 256;
  
  public static final int _EM_SCENSE_INNER_ADMIN = 512;
  
  public static final int _EM_SCENSE_EMB_GAME_SDK = 1024;
  
  public static final int _EM_SCENSE_LIVE_ASSIS = 2048;
  
  public static final int _EM_SCENSE_OUTER_SDK = 4096;
  
  public static final int _EM_SCENSE_PC_OBS = 8192;
  
  /**
   * Must stay declared above the instance constants, because static fields initialize in text
   * order and a constructor run before this array exists would throw NullPointerException. Its
   * length must equal the number of instances, since any empty slot would make convert throw.
   */
  private static EBarrageScenesID[] __values = new EBarrageScenesID[15];
  
  public int value() {
    return this.__value;
  }
  
  private EBarrageScenesID(int index, int value, String str) {
    this.__T = new String();
    this.__value = value;
    this.__T = str;
    // The slot index is independent of the value; for example, index 7 holds value 64.
    __values[index] = this;
  }
  
  /**
   * Linear scan by numeric value: convert(64) checks slots 0 through 7 and returns
   * EM_SCENSE_SHARE_RACE_LIVE. An unknown value trips the assert only when assertions are enabled;
   * otherwise the method returns null.
   */
  public static EBarrageScenesID convert(int value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value)
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  /**
   * Matches the exact, case-sensitive constant name; a null argument never equals any name, so it
   * falls through to null.
   */
  public static EBarrageScenesID convert(String value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].toString().equals(value))
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  public String toString() {
    return this.__T;
  }
  
  public static final EBarrageScenesID EM_SCENSE_ALL = new EBarrageScenesID(0, 0, "EM_SCENSE_ALL");
  
  public static final EBarrageScenesID EM_SCENSE_APP_NORMAL_LIVE = new EBarrageScenesID(1, 1, "EM_SCENSE_APP_NORMAL_LIVE");
  
  public static final EBarrageScenesID EM_SCENSE_APP_NORMAL_RECORD = new EBarrageScenesID(2, 2, "EM_SCENSE_APP_NORMAL_RECORD");
  
  public static final EBarrageScenesID EM_SCENSE_APP_RACE_LIVE = new EBarrageScenesID(3, 4, "EM_SCENSE_APP_RACE_LIVE");
  
  public static final EBarrageScenesID EM_SCENSE_APP_RACE_RECORD = new EBarrageScenesID(4, 8, "EM_SCENSE_APP_RACE_RECORD");
  
  public static final EBarrageScenesID EM_SCENSE_SHARE_NORMAL_LIVE = new EBarrageScenesID(5, 16, "EM_SCENSE_SHARE_NORMAL_LIVE");
  
  public static final EBarrageScenesID EM_SCENSE_SHARE_NORMAL_RECORD = new EBarrageScenesID(6, 32, "EM_SCENSE_SHARE_NORMAL_RECORD");
  
  public static final EBarrageScenesID EM_SCENSE_SHARE_RACE_LIVE = new EBarrageScenesID(7, 64, "EM_SCENSE_SHARE_RACE_LIVE");
  
  public static final EBarrageScenesID EM_SCENSE_SHARE_RACE_RECORD = new EBarrageScenesID(8, 128, "EM_SCENSE_SHARE_RACE_RECORD");
  
  public static final EBarrageScenesID EM_SCENSE_OUTER_ADMIN = new EBarrageScenesID(9, 256, "EM_SCENSE_OUTER_ADMIN");
  
  public static final EBarrageScenesID EM_SCENSE_INNER_ADMIN = new EBarrageScenesID(10, 512, "EM_SCENSE_INNER_ADMIN");
  
  public static final EBarrageScenesID EM_SCENSE_EMB_GAME_SDK = new EBarrageScenesID(11, 1024, "EM_SCENSE_EMB_GAME_SDK");
  
  public static final EBarrageScenesID EM_SCENSE_LIVE_ASSIS = new EBarrageScenesID(12, 2048, "EM_SCENSE_LIVE_ASSIS");
  
  public static final EBarrageScenesID EM_SCENSE_OUTER_SDK = new EBarrageScenesID(13, 4096, "EM_SCENSE_OUTER_SDK");
  
  public static final EBarrageScenesID EM_SCENSE_PC_OBS = new EBarrageScenesID(14, 8192, "EM_SCENSE_PC_OBS");
  
  private String __T;
  
  private int __value;
}
