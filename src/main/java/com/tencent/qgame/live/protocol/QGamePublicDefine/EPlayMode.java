/*
 * Holds three play-mode codes, 1 to 3, as shared singleton instances that the constructor records
 * in a static table, so convert can map a code or constant name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/// <summary>
/// 播放策略类型
/// </summary>
public final class EPlayMode implements Serializable {
    public static final int _EM_PLAY_MODE_AUTO = 1;					// 自动等待模式
    public static final int _EM_PLAY_MODE_SPEEDY = 2;					// 快速模式
    public static final int _EM_PLAY_MODE_SMOOTH = 3;					// 平滑模式

    // Must be initialized before the instances below register themselves in it
    private static EPlayMode[] __values = new EPlayMode[3];

    /**
     * Table slots run 0 to 2 while codes run 1 to 3, so convert(2) yields EM_PLAY_MODE_SPEEDY from
     * slot 1.
     */
    public static final EPlayMode EM_PLAY_MODE_AUTO = new EPlayMode(0, _EM_PLAY_MODE_AUTO, "EM_PLAY_MODE_AUTO");
    public static final EPlayMode EM_PLAY_MODE_SPEEDY = new EPlayMode(1, _EM_PLAY_MODE_SPEEDY, "EM_PLAY_MODE_SPEEDY");
    public static final EPlayMode EM_PLAY_MODE_SMOOTH = new EPlayMode(2, _EM_PLAY_MODE_SMOOTH, "EM_PLAY_MODE_SMOOTH");

    public int value() {
        return __value;
    }

    public static EPlayMode convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Returns null for unknown or null names when assertions are disabled; with -ea the assert
     * throws AssertionError instead.
     */
    public static EPlayMode convert(String val) {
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

    private EPlayMode(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
