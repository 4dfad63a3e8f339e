/*
 * Two homepage display restriction codes, exposed as int constants and as singleton instances that
 * convert can retrieve by value or by name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EHomePageShowAuth implements Serializable {
  /**
   * Codes start at 1, so zero has no matching instance.
   */
  public static final int _EM_HOMEPAGE_NOT_SHOW = 1;
  
  public static final int _EM_HOMEPAGE_BLACK_LIST = 2;
  
  private static EHomePageShowAuth[] __values = new EHomePageShowAuth[2];
  
  public int value() {
    return this.__value;
  }
  
  private EHomePageShowAuth(int index, int value, String str) {
    this.__T = new String();
    this.__value = value;
    this.__T = str;
    __values[index] = this;
  }
  
  /**
   * Slot 0 holds value 1: convert(2) scans to slot 1 and returns EM_HOMEPAGE_BLACK_LIST, while
   * convert(0) reaches the assert and then returns null.
   */
  public static EHomePageShowAuth convert(int value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value)
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  public static EHomePageShowAuth convert(String value) {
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
  
  public static final EHomePageShowAuth EM_HOMEPAGE_NOT_SHOW = new EHomePageShowAuth(0, 1, "EM_HOMEPAGE_NOT_SHOW");
  
  public static final EHomePageShowAuth EM_HOMEPAGE_BLACK_LIST = new EHomePageShowAuth(1, 2, "EM_HOMEPAGE_BLACK_LIST");
  
  private String __T;
  
  private int __value;
}
