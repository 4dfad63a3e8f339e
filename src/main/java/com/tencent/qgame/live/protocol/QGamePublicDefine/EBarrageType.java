/*
 * Enumerates barrage message types as int constants plus twenty singleton instances, each carrying
 * its value and its name. Construction fills the static __values table slot by slot, and convert
 * finds an instance by value or by name with a linear scan.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EBarrageType implements Serializable {
  /**
   * Values run from 0 to 10, jump to 20 through 27, then to 10001, so from VIP onward the numeric
   * value no longer equals the table slot.
   */
  public static final int _EM_BARRAGE_TYPE_NORMAL = 0;
  
  public static final int _EM_BARRAGE_TYPE_SYSTEM = 1;
  
  public static final int _EM_BARRAGE_TYPE_ANCHOR = 2;
  
  public static final int _EM_BARRAGE_TYPE_ROOM_MANAGER = 3;
  
  public static final int _EM_BARRAGE_TYPE_LIVE_MANAGER = 4;
  
  public static final int _EM_BARRAGE_TYPE_SUPER_MANAGER = 5;
  
  public static final int _EM_BARRAGE_TYPE_EDIT = 6;
  
  public static final int _EM_BARRAGE_TYPE_GIFT = 7;
  
  public static final int _EM_BARRAGE_TYPE_WELCOME = 8;
  
  public static final int _EM_BARRAGE_TYPE_ROBOT = 9;
  
  public static final int _EM_BARRAGE_TYPE_INVESTOR = 10;
  
  public static final int _EM_BARRAGE_TYPE_VIP = 20;
  
  public static final int _EM_BARRAGE_TYPE_LOGIN_VISITOR = 21;
  
  public static final int _EM_BARRAGE_TYPE_SHARE_ROOM = 22;
  
  public static final int _EM_BARRAGE_TYPE_FOLLOW = 23;
  
  public static final int _EM_BARRAGE_TYPE_ON_TV = 24;
  
  public static final int _EM_BARRAGE_TYPE_ACHIEVE_GIFT = 25;
  
  public static final int _EM_BARRAGE_TYPE_ACHIEVE_USER_WATCH = 26;
  
  public static final int _EM_BARRAGE_TYPE_ACHIEVE_USER_FOLLOW = 27;
  
  public static final int _EM_BARRAGE_TYPE_CMD_HERO_ENTRANCE_UPDATE = 10001;
  
  /**
   * Declared before the instance constants so it exists when their constructors write into it. The
   * size 20 must match the count of instances, or a null slot would make convert throw.
   */
  private static EBarrageType[] __values = new EBarrageType[20];
  
  public int value() {
    return this.__value;
  }
  
  /**
   * Registers this instance at the given slot; if two constants used the same slot index, the
   * earlier one could no longer be reached through convert.
   */
  private EBarrageType(int index, int value, String str) {
    this.__T = new String();
    this.__value = value;
    this.__T = str;
    __values[index] = this;
  }
  
  /**
   * Compares against value(), not the slot: convert(20) walks slots 0 to 11 and returns
   * EM_BARRAGE_TYPE_VIP. For a value with no instance, such as 11, the assert fires only when
   * assertions are enabled, and otherwise the method returns null.
   */
  public static EBarrageType convert(int value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value)
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  /**
   * Looks up by the name string stored at construction, which toString returns; matching is exact,
   * and null or unknown names yield null.
   */
  public static EBarrageType convert(String value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].toString().equals(value))
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  /**
   * Returns the constant name, which is also the key that convert(String) accepts.
   */
  public String toString() {
    return this.__T;
  }
  
  public static final EBarrageType EM_BARRAGE_TYPE_NORMAL = new EBarrageType(0, 0, "EM_BARRAGE_TYPE_NORMAL");
  
  public static final EBarrageType EM_BARRAGE_TYPE_SYSTEM = new EBarrageType(1, 1, "EM_BARRAGE_TYPE_SYSTEM");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ANCHOR = new EBarrageType(2, 2, "EM_BARRAGE_TYPE_ANCHOR");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ROOM_MANAGER = new EBarrageType(3, 3, "EM_BARRAGE_TYPE_ROOM_MANAGER");
  
  public static final EBarrageType EM_BARRAGE_TYPE_LIVE_MANAGER = new EBarrageType(4, 4, "EM_BARRAGE_TYPE_LIVE_MANAGER");
  
  public static final EBarrageType EM_BARRAGE_TYPE_SUPER_MANAGER = new EBarrageType(5, 5, "EM_BARRAGE_TYPE_SUPER_MANAGER");
  
  public static final EBarrageType EM_BARRAGE_TYPE_EDIT = new EBarrageType(6, 6, "EM_BARRAGE_TYPE_EDIT");
  
  public static final EBarrageType EM_BARRAGE_TYPE_GIFT = new EBarrageType(7, 7, "EM_BARRAGE_TYPE_GIFT");
  
  public static final EBarrageType EM_BARRAGE_TYPE_WELCOME = new EBarrageType(8, 8, "EM_BARRAGE_TYPE_WELCOME");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ROBOT = new EBarrageType(9, 9, "EM_BARRAGE_TYPE_ROBOT");
  
  public static final EBarrageType EM_BARRAGE_TYPE_INVESTOR = new EBarrageType(10, 10, "EM_BARRAGE_TYPE_INVESTOR");
  
  public static final EBarrageType EM_BARRAGE_TYPE_VIP = new EBarrageType(11, 20, "EM_BARRAGE_TYPE_VIP");
  
  public static final EBarrageType EM_BARRAGE_TYPE_LOGIN_VISITOR = new EBarrageType(12, 21, "EM_BARRAGE_TYPE_LOGIN_VISITOR");
  
  public static final EBarrageType EM_BARRAGE_TYPE_SHARE_ROOM = new EBarrageType(13, 22, "EM_BARRAGE_TYPE_SHARE_ROOM");
  
  public static final EBarrageType EM_BARRAGE_TYPE_FOLLOW = new EBarrageType(14, 23, "EM_BARRAGE_TYPE_FOLLOW");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ON_TV = new EBarrageType(15, 24, "EM_BARRAGE_TYPE_ON_TV");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ACHIEVE_GIFT = new EBarrageType(16, 25, "EM_BARRAGE_TYPE_ACHIEVE_GIFT");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ACHIEVE_USER_WATCH = new EBarrageType(17, 26, "EM_BARRAGE_TYPE_ACHIEVE_USER_WATCH");
  
  public static final EBarrageType EM_BARRAGE_TYPE_ACHIEVE_USER_FOLLOW = new EBarrageType(18, 27, "EM_BARRAGE_TYPE_ACHIEVE_USER_FOLLOW");
  
  /**
   * Sits in the last slot, 19, even though its value 10001 is far above the others.
   */
  public static final EBarrageType EM_BARRAGE_TYPE_CMD_HERO_ENTRANCE_UPDATE = new EBarrageType(19, 10001, "EM_BARRAGE_TYPE_CMD_HERO_ENTRANCE_UPDATE");
  
  private String __T;
  
  private int __value;
}
