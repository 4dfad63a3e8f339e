/*
 * Holds nine display-style codes, 0 through 8, as shared singleton instances. Building each
 * constant stores it in the static __values table. convert(int) and convert(String) search that
 * table to recover the instance from a code or from its constant name, and value() and toString()
 * return the code and name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELiveFrameShowStyle implements Serializable {
    public static final int _EM_SHOW_STYLE_BANNER = 0;
    public static final int _EM_SHOW_STYLE_4_BLOCK = 1;
    public static final int _EM_SHOW_STYLE_1_BLOCK = 2;
    public static final int _EM_SHOW_STYLE_PROFILE = 3;
    public static final int _EM_SHOW_STYLE_LINE = 4;
    public static final int _EM_SHOW_STYLE_FEED = 5;
    public static final int _EM_SHOW_STYLE_RESERVE = 6;
    public static final int _EM_SHOW_STYLE_TOP_MENU = 7;
    public static final int _EM_SHOW_STYLE_USER_FOLLOW = 8;

    // Must be initialized before the instances below register themselves in it
    private static ELiveFrameShowStyle[] __values = new ELiveFrameShowStyle[9];

    /**
     * Adding a constant means raising the table length to match, here 9. A larger table leaves
     * null slots that both convert methods dereference while scanning.
     */
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_BANNER = new ELiveFrameShowStyle(0, _EM_SHOW_STYLE_BANNER, "EM_SHOW_STYLE_BANNER");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_4_BLOCK = new ELiveFrameShowStyle(1, _EM_SHOW_STYLE_4_BLOCK, "EM_SHOW_STYLE_4_BLOCK");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_1_BLOCK = new ELiveFrameShowStyle(2, _EM_SHOW_STYLE_1_BLOCK, "EM_SHOW_STYLE_1_BLOCK");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_PROFILE = new ELiveFrameShowStyle(3, _EM_SHOW_STYLE_PROFILE, "EM_SHOW_STYLE_PROFILE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_LINE = new ELiveFrameShowStyle(4, _EM_SHOW_STYLE_LINE, "EM_SHOW_STYLE_LINE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_FEED = new ELiveFrameShowStyle(5, _EM_SHOW_STYLE_FEED, "EM_SHOW_STYLE_FEED");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_RESERVE = new ELiveFrameShowStyle(6, _EM_SHOW_STYLE_RESERVE, "EM_SHOW_STYLE_RESERVE");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_TOP_MENU = new ELiveFrameShowStyle(7, _EM_SHOW_STYLE_TOP_MENU, "EM_SHOW_STYLE_TOP_MENU");
    public static final ELiveFrameShowStyle EM_SHOW_STYLE_USER_FOLLOW = new ELiveFrameShowStyle(8, _EM_SHOW_STYLE_USER_FOLLOW, "EM_SHOW_STYLE_USER_FOLLOW");

    public int value() {
        return __value;
    }

    /**
     * Returns the first match in slot order; because code equals slot here, convert(4) finds
     * EM_SHOW_STYLE_LINE on the fifth comparison.
     */
    public static ELiveFrameShowStyle convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Case-sensitive name lookup; passing the output of toString() back in returns the same
     * instance.
     */
    public static ELiveFrameShowStyle convert(String val) {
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
     * Field initializers run before this body, so the empty string first given to __T is always
     * replaced by val.
     */
    private ELiveFrameShowStyle(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
