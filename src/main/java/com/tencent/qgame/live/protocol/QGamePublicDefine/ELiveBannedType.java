/*
 * Wraps two ban-type codes, 1 and 2, as singleton instances that the constructor registers in a
 * static table; convert maps a code or constant name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELiveBannedType implements Serializable {
    public static final int _EM_LIVE_BANNED_TYPE_ROOM = 1;
    public static final int _EM_LIVE_BANNED_TYPE_TIME = 2;

    // Must be initialized before the instances below register themselves in it
    private static ELiveBannedType[] __values = new ELiveBannedType[2];

    /**
     * Table slot and code differ here: slot 0 holds code 1, so convert(1) returns this instance,
     * while convert(0) finds no match and yields null, or AssertionError under -ea.
     */
    public static final ELiveBannedType EM_LIVE_BANNED_TYPE_ROOM = new ELiveBannedType(0, _EM_LIVE_BANNED_TYPE_ROOM, "EM_LIVE_BANNED_TYPE_ROOM");
    public static final ELiveBannedType EM_LIVE_BANNED_TYPE_TIME = new ELiveBannedType(1, _EM_LIVE_BANNED_TYPE_TIME, "EM_LIVE_BANNED_TYPE_TIME");

    public int value() {
        return __value;
    }

    public static ELiveBannedType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static ELiveBannedType convert(String val) {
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
     * Stores itself at index, so index must be 0 or 1 to fit the two-entry table.
     */
    private ELiveBannedType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
