/*
 * Selects among three URL handling modes with codes 0 to 2, each a singleton. Each instance
 * registers itself in a three-slot table at the slot equal to its code and can be looked up by
 * code or by constant name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * URL替换策略
 **/
public final class EVideoUrlStatus implements Serializable {

    /**
     * 使用原始URL
     **/
    public static final int _EM_VIDEO_URL_STATUS_ORIGINAL = 0;
    /**
     * 使用替换URL
     **/
    public static final int _EM_VIDEO_URL_STATUS_REPLACE = 1;
    public static final int _EM_VIDEO_URL_STATUS_NORAML = 2;
    private static EVideoUrlStatus[] __values = new EVideoUrlStatus[3];
    public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_ORIGINAL = new EVideoUrlStatus(_EM_VIDEO_URL_STATUS_ORIGINAL, 0, "EM_VIDEO_URL_STATUS_ORIGINAL");
    public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_REPLACE = new EVideoUrlStatus(_EM_VIDEO_URL_STATUS_REPLACE, 1, "EM_VIDEO_URL_STATUS_REPLACE");
    public static final EVideoUrlStatus EM_VIDEO_URL_STATUS_NORAML = new EVideoUrlStatus(_EM_VIDEO_URL_STATUS_NORAML, 2, "EM_VIDEO_URL_STATUS_NORAML");
    private String __T = new String();
    private int __value;

    private EVideoUrlStatus(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * Returns the instance whose value() equals the argument, so convert(1) gives
     * EM_VIDEO_URL_STATUS_REPLACE. Codes outside 0 to 2 give null when assertions are off.
     */
    public static EVideoUrlStatus convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Only the exact name strings passed to the constructors match here, including
     * EM_VIDEO_URL_STATUS_NORAML as written.
     */
    public static EVideoUrlStatus convert(String value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * The integer code sent in place of the object; for these three instances it equals the table
     * slot.
     */
    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }
}
