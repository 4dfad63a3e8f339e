/*
 * Holds seven platform codes, -1 through 5, as singleton instances that register in a static table
 * while the class initializes; convert maps a code or constant name back to the shared instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EPlatType implements Serializable {
    /**
     * The negative code -1 is an ordinary member stored in slot 0, which shifts code 0 to slot 1.
     */
    public static final int _EM_PLAT_TYPE_UNKOWN = -1;
    public static final int _EM_PLAT_TYPE_ALL = 0;
    public static final int _EM_PLAT_TYPE_ANDROID = 1;
    public static final int _EM_PLAT_TYPE_IOS = 2;
    public static final int _EM_PLAT_TYPE_MAC = 3;
    public static final int _EM_PLAT_TYPE_WIN = 4;
    public static final int _EM_PLAT_TYPE_LINUX = 5;

    // Must be initialized before the instances below register themselves in it
    private static EPlatType[] __values = new EPlatType[7];

    public static final EPlatType EM_PLAT_TYPE_UNKOWN = new EPlatType(0, _EM_PLAT_TYPE_UNKOWN, "EM_PLAT_TYPE_UNKOWN");
    public static final EPlatType EM_PLAT_TYPE_ALL = new EPlatType(1, _EM_PLAT_TYPE_ALL, "EM_PLAT_TYPE_ALL");
    public static final EPlatType EM_PLAT_TYPE_ANDROID = new EPlatType(2, _EM_PLAT_TYPE_ANDROID, "EM_PLAT_TYPE_ANDROID");
    public static final EPlatType EM_PLAT_TYPE_IOS = new EPlatType(3, _EM_PLAT_TYPE_IOS, "EM_PLAT_TYPE_IOS");
    public static final EPlatType EM_PLAT_TYPE_MAC = new EPlatType(4, _EM_PLAT_TYPE_MAC, "EM_PLAT_TYPE_MAC");
    public static final EPlatType EM_PLAT_TYPE_WIN = new EPlatType(5, _EM_PLAT_TYPE_WIN, "EM_PLAT_TYPE_WIN");
    public static final EPlatType EM_PLAT_TYPE_LINUX = new EPlatType(6, _EM_PLAT_TYPE_LINUX, "EM_PLAT_TYPE_LINUX");

    public int value() {
        return __value;
    }

    /**
     * Scans every slot in order. convert(-1) returns EM_PLAT_TYPE_UNKOWN on the first comparison
     * and convert(5) returns on the seventh, while a code like 6 falls through to null or, under
     * -ea, to AssertionError.
     */
    public static EPlatType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Name matching is case-sensitive and uses the spelling as stored, including
     * EM_PLAT_TYPE_UNKOWN.
     */
    public static EPlatType convert(String val) {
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

    private EPlatType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
