/*
 * Models a two-state video status as singletons, code 0 and code 1. Each instance can be resolved
 * from either its code or its constant name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 视频状态
 **/
public final class EVideoStatus implements Serializable {

    /**
     * 使能
     **/
    public static final int _EM_VIDEO_STATUS_ENABLED = 0;
    /**
     * 失效
     **/
    public static final int _EM_VIDEO_STATUS_DISABLED = 1;
    /**
     * Two slots, one per instance, indexed by the same codes 0 and 1.
     */
    private static EVideoStatus[] __values = new EVideoStatus[2];
    public static final EVideoStatus EM_VIDEO_STATUS_ENABLED = new EVideoStatus(_EM_VIDEO_STATUS_ENABLED, 0, "EM_VIDEO_STATUS_ENABLED");
    public static final EVideoStatus EM_VIDEO_STATUS_DISABLED = new EVideoStatus(_EM_VIDEO_STATUS_DISABLED, 1, "EM_VIDEO_STATUS_DISABLED");
    private String __T = new String();
    private int __value;

    private EVideoStatus(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public static EVideoStatus convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * The name lookup is exact and case-sensitive: "EM_VIDEO_STATUS_DISABLED" yields the code-1
     * instance. Lowercase or null input returns null when assertions are off.
     */
    public static EVideoStatus convert(String value) {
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
