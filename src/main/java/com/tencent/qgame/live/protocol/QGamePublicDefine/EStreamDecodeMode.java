/*
 * Holds two decode-mode codes, 1 and 2, as singleton instances registered in a static table during
 * class initialization; convert maps a code or constant name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/// <summary>
/// 视频解码模式
/// </summary>
public final class EStreamDecodeMode implements Serializable {
    public static final int _EM_STREAM_HARD_CODE = 1;					// 硬解
    public static final int _EM_STREAM_SOFT_CODE = 2;					// 软解

    // Must be initialized before the instances below register themselves in it
    private static EStreamDecodeMode[] __values = new EStreamDecodeMode[2];

    public static final EStreamDecodeMode EM_STREAM_HARD_CODE = new EStreamDecodeMode(0, _EM_STREAM_HARD_CODE, "EM_STREAM_HARD_CODE");
    public static final EStreamDecodeMode EM_STREAM_SOFT_CODE = new EStreamDecodeMode(1, _EM_STREAM_SOFT_CODE, "EM_STREAM_SOFT_CODE");

    public int value() {
        return __value;
    }

    /**
     * convert(2) returns EM_STREAM_SOFT_CODE from slot 1; convert(0) matches nothing and returns
     * null when assertions are off.
     */
    public static EStreamDecodeMode convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public static EStreamDecodeMode convert(String val) {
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

    private EStreamDecodeMode(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    /**
     * The empty-string initializer runs before the constructor body and is always replaced by the
     * name passed in.
     */
    private String __T = new String();
    private int __value;
}
