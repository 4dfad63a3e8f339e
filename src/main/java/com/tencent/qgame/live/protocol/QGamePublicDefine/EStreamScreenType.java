/*
 * Holds the screen-orientation choices for a pushed stream as singletons with codes 0 to 2. Each
 * code serves both as the wire value and as the slot in the lookup table. The convert methods
 * return the same instance for either the code or the name, so the results can be compared with ==
 * against the constants.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 推流横竖屏
 **/
public final class EStreamScreenType implements Serializable {

    /**
     * 默认
     **/
    public static final int _EM_STREAM_SCREEN_TYPE_DEFAULT = 0;
    /**
     * 横屏
     **/
    public static final int _EM_STREAM_SCREEN_TYPE_HORIZONTAL = 1;
    /**
     * 竖屏
     **/
    public static final int _EM_STREAM_SCREEN_TYPE_VECTICAL = 2;
    private static EStreamScreenType[] __values = new EStreamScreenType[3];
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_DEFAULT = new EStreamScreenType(_EM_STREAM_SCREEN_TYPE_DEFAULT, 0, "EM_STREAM_SCREEN_TYPE_DEFAULT");
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_HORIZONTAL = new EStreamScreenType(_EM_STREAM_SCREEN_TYPE_HORIZONTAL, 1, "EM_STREAM_SCREEN_TYPE_HORIZONTAL");
    public static final EStreamScreenType EM_STREAM_SCREEN_TYPE_VECTICAL = new EStreamScreenType(_EM_STREAM_SCREEN_TYPE_VECTICAL, 2, "EM_STREAM_SCREEN_TYPE_VECTICAL");
    private String __T = new String();
    private int __value;

    /**
     * Private, so the three constants declared above are the only instances. It runs once per
     * constant during class initialization and replaces the empty placeholder in __T.
     */
    private EStreamScreenType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * convert(2) returns EM_STREAM_SCREEN_TYPE_VECTICAL. Codes outside 0 to 2 give null when
     * assertions are off.
     */
    public static EStreamScreenType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static EStreamScreenType convert(String value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }
}
