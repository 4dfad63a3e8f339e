/*
 * Keeps fourteen layout codes as singleton instances, each pairing an int code with its constant
 * name. Class initialization runs the private constructor once per constant, and each call files
 * that instance into the static __values table at its given slot. value() and toString() read the
 * pair back, and the two convert methods search the table to turn a code or a name back into the
 * shared instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELayoutType implements Serializable {
    /**
     * Raw int codes that can be used in switch statements; here each code equals the table slot of
     * its instance, though no method depends on that.
     */
    public static final int _EM_LAYOUT_TYPE_DEFAULT = 0;
    public static final int _EM_LAYOUT_TYPE_BANNER = 1;
    public static final int _EM_LAYOUT_TYPE_ANCHOR = 2;
    public static final int _EM_LAYOUT_TYPE_GAME = 3;
    public static final int _EM_LAYOUT_TYPE_HOT = 4;
    public static final int _EM_LAYOUT_TYPE_NEW = 5;
    public static final int _EM_LAYOUT_TYPE_RECOMMEND = 6;
    public static final int _EM_LAYOUT_TYPE_RACE = 7;
    public static final int _EM_LAYOUT_TYPE_FEED = 8;
    public static final int _EM_LAYOUT_TYPE_TEST = 9;
    public static final int _EM_LAYOUT_TYPE_USER_GAME = 10;
    public static final int _EM_LAYOUT_TYPE_USER_FOLLOW = 11;
    public static final int _EM_LAYOUT_TYPE_USER_RESERVE = 12;
    public static final int _EM_LAYOUT_TYPE_TOP_MENU = 13;

    // Must be initialized before the instances below register themselves in it
    private static ELayoutType[] __values = new ELayoutType[14];

    /**
     * Slot indexes passed here must run 0 to 13 with no gaps or repeats. A repeat overwrites an
     * earlier instance, and a gap leaves a null slot that convert would dereference.
     */
    public static final ELayoutType EM_LAYOUT_TYPE_DEFAULT = new ELayoutType(0, _EM_LAYOUT_TYPE_DEFAULT, "EM_LAYOUT_TYPE_DEFAULT");
    public static final ELayoutType EM_LAYOUT_TYPE_BANNER = new ELayoutType(1, _EM_LAYOUT_TYPE_BANNER, "EM_LAYOUT_TYPE_BANNER");
    public static final ELayoutType EM_LAYOUT_TYPE_ANCHOR = new ELayoutType(2, _EM_LAYOUT_TYPE_ANCHOR, "EM_LAYOUT_TYPE_ANCHOR");
    public static final ELayoutType EM_LAYOUT_TYPE_GAME = new ELayoutType(3, _EM_LAYOUT_TYPE_GAME, "EM_LAYOUT_TYPE_GAME");
    public static final ELayoutType EM_LAYOUT_TYPE_HOT = new ELayoutType(4, _EM_LAYOUT_TYPE_HOT, "EM_LAYOUT_TYPE_HOT");
    public static final ELayoutType EM_LAYOUT_TYPE_NEW = new ELayoutType(5, _EM_LAYOUT_TYPE_NEW, "EM_LAYOUT_TYPE_NEW");
    public static final ELayoutType EM_LAYOUT_TYPE_RECOMMEND = new ELayoutType(6, _EM_LAYOUT_TYPE_RECOMMEND, "EM_LAYOUT_TYPE_RECOMMEND");
    public static final ELayoutType EM_LAYOUT_TYPE_RACE = new ELayoutType(7, _EM_LAYOUT_TYPE_RACE, "EM_LAYOUT_TYPE_RACE");
    public static final ELayoutType EM_LAYOUT_TYPE_FEED = new ELayoutType(8, _EM_LAYOUT_TYPE_FEED, "EM_LAYOUT_TYPE_FEED");
    public static final ELayoutType EM_LAYOUT_TYPE_TEST = new ELayoutType(9, _EM_LAYOUT_TYPE_TEST, "EM_LAYOUT_TYPE_TEST");
    public static final ELayoutType EM_LAYOUT_TYPE_USER_GAME = new ELayoutType(10, _EM_LAYOUT_TYPE_USER_GAME, "EM_LAYOUT_TYPE_USER_GAME");
    public static final ELayoutType EM_LAYOUT_TYPE_USER_FOLLOW = new ELayoutType(11, _EM_LAYOUT_TYPE_USER_FOLLOW, "EM_LAYOUT_TYPE_USER_FOLLOW");
    public static final ELayoutType EM_LAYOUT_TYPE_USER_RESERVE = new ELayoutType(12, _EM_LAYOUT_TYPE_USER_RESERVE, "EM_LAYOUT_TYPE_USER_RESERVE");
    public static final ELayoutType EM_LAYOUT_TYPE_TOP_MENU = new ELayoutType(13, _EM_LAYOUT_TYPE_TOP_MENU, "EM_LAYOUT_TYPE_TOP_MENU");

    public int value() {
        return __value;
    }

    /**
     * Linear scan of all 14 slots that returns the first instance whose code matches, e.g.
     * convert(7) returns EM_LAYOUT_TYPE_RACE. An unknown code such as 14 throws AssertionError
     * when assertions are enabled with -ea and otherwise returns null, so callers must handle
     * null.
     */
    public static ELayoutType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Matches the exact, case-sensitive constant name, e.g. "EM_LAYOUT_TYPE_HOT"; a null argument
     * matches nothing because String.equals(null) is false.
     */
    public static ELayoutType convert(String val) {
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

    private ELayoutType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
