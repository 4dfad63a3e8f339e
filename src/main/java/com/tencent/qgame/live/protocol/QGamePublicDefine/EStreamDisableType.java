/*
 * Models stream-disable reasons as a fixed set of singleton objects, each pairing an int code with
 * its constant name. While the class initializes, the constructor records each instance in the
 * shared __values table. Both convert methods scan that table to map a code or a name back to the
 * same instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EStreamDisableType implements Serializable {

    public static final int _EM_STREAM_DISABLE_TYPE_DEFAULT = 0;
    public static final int _EM_STREAM_DISABLE_TYPE_PLAY_MOVIES = 1;
    public static final int _EM_STREAM_DISABLE_TYPE_PORN = 2;
    public static final int _EM_STREAM_DISABLE_TYPE_WRONG_APPID = 3;
    public static final int _EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY = 4;
    /**
     * Filled by the constructor while the instances below are built. It must be declared above
     * them because static fields initialize top to bottom, and a null table there would throw. Its
     * length of 5 matches slots 0 to 4.
     */
    private static EStreamDisableType[] __values = new EStreamDisableType[5];
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_DEFAULT = new EStreamDisableType(_EM_STREAM_DISABLE_TYPE_DEFAULT, 0, "EM_STREAM_DISABLE_TYPE_DEFAULT");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_PLAY_MOVIES = new EStreamDisableType(_EM_STREAM_DISABLE_TYPE_PLAY_MOVIES, 1, "EM_STREAM_DISABLE_TYPE_PLAY_MOVIES");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_PORN = new EStreamDisableType(_EM_STREAM_DISABLE_TYPE_PORN, 2, "EM_STREAM_DISABLE_TYPE_PORN");
    /**
     * appid错误
     **/
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_WRONG_APPID = new EStreamDisableType(_EM_STREAM_DISABLE_TYPE_WRONG_APPID, 3, "EM_STREAM_DISABLE_TYPE_WRONG_APPID");
    public static final EStreamDisableType EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY = new EStreamDisableType(_EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY, 4, "EM_STREAM_DISABLE_TYPE_OTHER_CLASSIFY");
    private String __T = new String();
    private int __value;

    private EStreamDisableType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * Scans the table linearly by code, so convert(2) returns EM_STREAM_DISABLE_TYPE_PORN. An
     * unknown code trips the assert only when assertions are enabled; otherwise the method returns
     * null, so callers must check the result.
     */
    public static EStreamDisableType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static EStreamDisableType convert(String value) {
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
