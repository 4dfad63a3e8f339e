/*
 * Lists feed type codes as int constants and as six singleton instances. Each instance is
 * registered in the __values table at construction, so convert can map a value or a name back to
 * it.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EFeedsType implements Serializable {
  /**
   * BEGIN at 0 and END at 5 bracket the four feed kinds between them.
   */
  public static final int _EM_FEEDS_TYPE_BEGIN = 0;
  
  public static final int _EM_FEEDS_TYPE_NORMAL = 1;
  
  public static final int _EM_FEEDS_TYPE_LIVE = 2;
  
  public static final int _EM_FEEDS_TYPE_VIDEO = 3;
  
  public static final int _EM_FEEDS_TYPE_NEWS = 4;
  
  public static final int _EM_FEEDS_TYPE_END = 5;
  
  /**
   * Here each instance's slot equals its value, so __values[v] holds value v, but convert still
   * scans the table rather than indexing it.
   */
  private static EFeedsType[] __values = new EFeedsType[6];
  
  public int value() {
    return this.__value;
  }
  
  private EFeedsType(int index, int value, String str) {
    this.__T = new String();
    this.__value = value;
    this.__T = str;
    __values[index] = this;
  }
  
  /**
   * An unknown value, such as 6, fails the assert when assertions are on and otherwise returns
   * null.
   */
  public static EFeedsType convert(int value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value)
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  public static EFeedsType convert(String value) {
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
  
  public static final EFeedsType EM_FEEDS_TYPE_BEGIN = new EFeedsType(0, 0, "EM_FEEDS_TYPE_BEGIN");
  
  public static final EFeedsType EM_FEEDS_TYPE_NORMAL = new EFeedsType(1, 1, "EM_FEEDS_TYPE_NORMAL");
  
  public static final EFeedsType EM_FEEDS_TYPE_LIVE = new EFeedsType(2, 2, "EM_FEEDS_TYPE_LIVE");
  
  public static final EFeedsType EM_FEEDS_TYPE_VIDEO = new EFeedsType(3, 3, "EM_FEEDS_TYPE_VIDEO");
  
  public static final EFeedsType EM_FEEDS_TYPE_NEWS = new EFeedsType(4, 4, "EM_FEEDS_TYPE_NEWS");
  
  public static final EFeedsType EM_FEEDS_TYPE_END = new EFeedsType(5, 5, "EM_FEEDS_TYPE_END");
  
  private String __T;
  
  private int __value;
}
