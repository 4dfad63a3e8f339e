/*
 * Wraps three race-type codes, 0 to 2, as singleton instances held in a static table; value(),
 * toString() and the two convert methods translate between instance, code and constant name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ERaceType implements Serializable {
    public static final int _EM_RACE_TYPE_UNKNOW = 0;
    public static final int _EM_RACE_TYPE_QGC = 1;
    public static final int _EM_RACE_TYPE_REGULAR = 2;

    // Must be initialized before the instances below register themselves in it
    private static ERaceType[] __values = new ERaceType[3];

    public static final ERaceType EM_RACE_TYPE_UNKNOW = new ERaceType(0, _EM_RACE_TYPE_UNKNOW, "EM_RACE_TYPE_UNKNOW");
    public static final ERaceType EM_RACE_TYPE_QGC = new ERaceType(1, _EM_RACE_TYPE_QGC, "EM_RACE_TYPE_QGC");
    public static final ERaceType EM_RACE_TYPE_REGULAR = new ERaceType(2, _EM_RACE_TYPE_REGULAR, "EM_RACE_TYPE_REGULAR");

    public int value() {
        return __value;
    }

    /**
     * Code and slot coincide here, so convert(2) returns EM_RACE_TYPE_REGULAR after three
     * comparisons; out-of-range codes give null, or AssertionError under -ea.
     */
    public static ERaceType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static ERaceType convert(String val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(val)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public String toString() {
        return __T;
    }

    /**
     * A slot index of 3 or more would throw during class initialization, because the table holds
     * three entries.
     */
    private ERaceType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
