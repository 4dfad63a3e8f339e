/*
 * Represents three push-stream rate levels as singletons that can be looked up by int code or by
 * name. Here the slot index passed to the constructor (0 to 2) differs from the code (1 to 3), so
 * slot and code must not be confused.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 推流速率标签
 **/
public final class EStreamLevelType implements Serializable {

    /**
     * 流畅
     */
    public static final int _EM_STREAM_LEVEL_TYPE_LOW = 1;
    /**
     * 高清
     */
    public static final int _EM_STREAM_LEVEL_TYPE_MID = 2;
    /**
     * 超清
     */
    public static final int _EM_STREAM_LEVEL_TYPE_HIG = 3;
    private static EStreamLevelType[] __values = new EStreamLevelType[3];
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_LOW = new EStreamLevelType(0, _EM_STREAM_LEVEL_TYPE_LOW, "EM_STREAM_LEVEL_TYPE_LOW");
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_MID = new EStreamLevelType(1, _EM_STREAM_LEVEL_TYPE_MID, "EM_STREAM_LEVEL_TYPE_MID");
    public static final EStreamLevelType EM_STREAM_LEVEL_TYPE_HIG = new EStreamLevelType(2, _EM_STREAM_LEVEL_TYPE_HIG, "EM_STREAM_LEVEL_TYPE_HIG");
    private String __T = new String();
    private int __value;

    private EStreamLevelType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * Searches by code, not by slot. convert(1) returns EM_STREAM_LEVEL_TYPE_LOW from slot 0, and
     * convert(0) matches nothing and returns null when assertions are off.
     */
    public static EStreamLevelType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static EStreamLevelType convert(String value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Returns the wire code in the range 1 to 3, never the table slot.
     */
    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        return __T;
    }
}
