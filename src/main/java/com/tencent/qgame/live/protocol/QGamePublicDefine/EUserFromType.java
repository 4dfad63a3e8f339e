/*
 * Lists nine user origin kinds as singleton objects carrying codes 0 to 8. Each constructor call
 * stores its instance at the slot named by its int constant, which fills the nine-entry table
 * completely. The two convert methods walk that table in slot order to resolve a code or a
 * constant name back to its instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EUserFromType implements Serializable {

    /**
     * 默认值
     **/
    public static final int _EM_USER_FROM_TYPE_APP = 0;
    /**
     * H5
     **/
    public static final int _EM_USER_FROM_TYPE_H5 = 1;
    /**
     * web
     **/
    public static final int _EM_USER_FROM_TYPE_WEB = 2;
    /**
     * 微信
     **/
    public static final int _EM_USER_FROM_TYPE_WXOA = 3;
    public static final int _EM_USER_FROM_TYPE_DJZS = 4;
    public static final int _EM_USER_FROM_TYPE_GC = 5;
    /**
     * SDK
     */
    public static final int _EM_USER_FROM_TYPE_SDK = 6;
    /**
     * MOMENT
     */
    public static final int _EM_USER_FROM_TYPE_MOMENT = 7;
    /**
     * OBS
     */
    public static final int _EM_USER_FROM_TYPE_OBS = 8;
    /**
     * Length 9 matches codes 0 to 8. Because index and code coincide here, slot i holds the
     * instance whose value() is i.
     */
    private static EUserFromType[] __values = new EUserFromType[9];
    public static final EUserFromType EM_USER_FROM_TYPE_APP = new EUserFromType(_EM_USER_FROM_TYPE_APP, 0, "EM_USER_FROM_TYPE_APP");
    public static final EUserFromType EM_USER_FROM_TYPE_H5 = new EUserFromType(_EM_USER_FROM_TYPE_H5, 1, "EM_USER_FROM_TYPE_H5");
    public static final EUserFromType EM_USER_FROM_TYPE_WEB = new EUserFromType(_EM_USER_FROM_TYPE_WEB, 2, "EM_USER_FROM_TYPE_WEB");
    public static final EUserFromType EM_USER_FROM_TYPE_WXOA = new EUserFromType(_EM_USER_FROM_TYPE_WXOA, 3, "EM_USER_FROM_TYPE_WXOA");
    public static final EUserFromType EM_USER_FROM_TYPE_DJZS = new EUserFromType(_EM_USER_FROM_TYPE_DJZS, 4, "EM_USER_FROM_TYPE_DJZS");
    public static final EUserFromType EM_USER_FROM_TYPE_GC = new EUserFromType(_EM_USER_FROM_TYPE_GC, 5, "EM_USER_FROM_TYPE_GC");
    public static final EUserFromType EM_USER_FROM_TYPE_SDK = new EUserFromType(_EM_USER_FROM_TYPE_SDK, 6, "EM_USER_FROM_TYPE_SDK");
    public static final EUserFromType EM_USER_FROM_TYPE_MOMENT = new EUserFromType(_EM_USER_FROM_TYPE_MOMENT, 7, "EM_USER_FROM_TYPE_MOMENT");
    public static final EUserFromType EM_USER_FROM_TYPE_OBS = new EUserFromType(_EM_USER_FROM_TYPE_OBS, 8, "EM_USER_FROM_TYPE_OBS");
    private String __T = new String();
    private int __value;

    private EUserFromType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * Scans at most nine entries, so convert(8) returns EM_USER_FROM_TYPE_OBS. A code such as 9 or
     * -1 reaches the assert and, with assertions disabled, returns null.
     */
    public static EUserFromType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static EUserFromType convert(String value) {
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

    /**
     * Returns the constant name stored at construction, which is the key that convert(String)
     * matches against.
     */
    @Override
    public String toString() {
        return __T;
    }
}
