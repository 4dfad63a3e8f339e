/*
 * Wraps three message-type codes, 1 to 3, as singleton instances indexed in a static table, which
 * convert searches by code or by constant name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EMsgType implements Serializable {
    public static final int _EM_MSG_TYPE_BROADCAST = 1;
    public static final int _EM_MSG_TYPE_MULTICAST = 2;
    public static final int _EM_MSG_TYPE_SINGLECAST = 3;

    // Must be initialized before the instances below register themselves in it
    private static EMsgType[] __values = new EMsgType[3];

    /**
     * Each slot index is one less than its code: slot 0 holds code 1.
     */
    public static final EMsgType EM_MSG_TYPE_BROADCAST = new EMsgType(0, _EM_MSG_TYPE_BROADCAST, "EM_MSG_TYPE_BROADCAST");
    public static final EMsgType EM_MSG_TYPE_MULTICAST = new EMsgType(1, _EM_MSG_TYPE_MULTICAST, "EM_MSG_TYPE_MULTICAST");
    public static final EMsgType EM_MSG_TYPE_SINGLECAST = new EMsgType(2, _EM_MSG_TYPE_SINGLECAST, "EM_MSG_TYPE_SINGLECAST");

    public int value() {
        return __value;
    }

    /**
     * convert(3) returns EM_MSG_TYPE_SINGLECAST; convert(0) finds no match, so callers get null
     * when assertions are off.
     */
    public static EMsgType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static EMsgType convert(String val) {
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
     * Deserialization does not run this constructor, so only the three static instances are ever
     * stored in __values.
     */
    private EMsgType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
