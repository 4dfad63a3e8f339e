/*
 * Three outcome codes for an illegal-process check (OK, warn and stop), held both as int constants
 * and as singleton instances registered in the __values table for lookup by value or name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EIllegalProcessHitAction implements Serializable {
  public static final int _EM_ALL_PROCESS_OK = 0;
  
  public static final int _EM_ILLEGAL_PROCESS_WARN = 1;
  
  public static final int _EM_ILLEGAL_PROCESS_STOP = 2;
  
  /**
   * Length 3 matches the three instances, and the array must come before them in the file so their
   * constructors find it allocated.
   */
  private static EIllegalProcessHitAction[] __values = new EIllegalProcessHitAction[3];
  
  public int value() {
    return this.__value;
  }
  
  private EIllegalProcessHitAction(int index, int value, String str) {
    this.__T = new String();
    this.__value = value;
    this.__T = str;
    __values[index] = this;
  }
  
  public static EIllegalProcessHitAction convert(int value) {
    for (int i = 0; i < __values.length; i++) {
      if (__values[i].value() == value)
        return __values[i]; 
    } 
    assert false;
    return null;
  }
  
  /**
   * Name lookup uses exact equals against each stored name, so a lowercase or null name finds
   * nothing and returns null after the assert.
   */
  public static EIllegalProcessHitAction convert(String value) {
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
  
  public static final EIllegalProcessHitAction EM_ALL_PROCESS_OK = new EIllegalProcessHitAction(0, 0, "EM_ALL_PROCESS_OK");
  
  public static final EIllegalProcessHitAction EM_ILLEGAL_PROCESS_WARN = new EIllegalProcessHitAction(1, 1, "EM_ILLEGAL_PROCESS_WARN");
  
  public static final EIllegalProcessHitAction EM_ILLEGAL_PROCESS_STOP = new EIllegalProcessHitAction(2, 2, "EM_ILLEGAL_PROCESS_STOP");
  
  private String __T;
  
  private int __value;
}
