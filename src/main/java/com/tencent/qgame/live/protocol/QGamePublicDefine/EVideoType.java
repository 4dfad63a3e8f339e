/*
 * Enumerates stream video types as singletons: ordinary types at codes 0 to 7 and special states
 * at 100, 101 and 102. The first eight instances use their code as their table slot, but the last
 * three sit at slots 8, 9 and 10, which keeps the eleven-entry table dense while the codes jump.
 * The convert methods search by value rather than by index, which is what lets them find the high
 * codes.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 流类型
 **/
public final class EVideoType implements Serializable {

    /**
     * 默认
     **/
    public static final int _EM_VIDEO_TYPE_DEFAULT = 0;
    /**
     * 直播
     **/
    public static final int _EM_VIDEO_TYPE_LIVE = 1;
    /**
     * 竞赛
     **/
    public static final int _EM_VIDEO_TYPE_RACE = 2;
    /**
     * 录播
     **/
    public static final int _EM_VIDEO_TYPE_RECORD = 3;
    /**
     * 广告
     */
    public static final int _EM_VIDEO_TYPE_AD = 4;
    /**
     * QGC直播
     */
    public static final int _EM_VIDEO_TYPE_RACE_QGC = 5;
    /**
     * 常规赛直播
     */
    public static final int _EM_VIDEO_TYPE_RACE_REGULAR = 6;
    /**
     * 离线直播
     */
    public static final int _EM_VIDEO_TYPE_OFFLINE_LIVE = 7;

    /**
     * 视频类型末尾
     */
    public static final int _EM_VIDEO_TYPE_END = 100;
    /**
     * 禁播
     */
    public static final int _EM_VIDEO_TYPE_LIVE_FORBID = 101;
    /**
     * 直播中断
     */
    public static final int _EM_VIDEO_TYPE_LIVE_BROKEN = 102;

    /**
     * Eleven slots: eight for codes 0 to 7 plus three for the codes from 100 upward. A new code
     * above 102 needs both a larger array and an explicit slot index, not its code.
     */
    private static EVideoType[] __values = new EVideoType[11];
    public static final EVideoType EM_VIDEO_TYPE_DEFAULT = new EVideoType(_EM_VIDEO_TYPE_DEFAULT, 0, "EM_VIDEO_TYPE_DEFAULT");
    public static final EVideoType EM_VIDEO_TYPE_LIVE = new EVideoType(_EM_VIDEO_TYPE_LIVE, 1, "EM_VIDEO_TYPE_LIVE");
    public static final EVideoType EM_VIDEO_TYPE_RACE = new EVideoType(_EM_VIDEO_TYPE_RACE, 2, "EM_VIDEO_TYPE_RACE");
    public static final EVideoType EM_VIDEO_TYPE_RECORD = new EVideoType(_EM_VIDEO_TYPE_RECORD, 3, "EM_VIDEO_TYPE_RECORD");
    public static final EVideoType EM_VIDEO_TYPE_AD = new EVideoType(_EM_VIDEO_TYPE_AD, 4, "EM_VIDEO_TYPE_AD");
    public static final EVideoType EM_VIDEO_TYPE_RACE_QGC = new EVideoType(_EM_VIDEO_TYPE_RACE_QGC, 5, "EM_VIDEO_TYPE_RACE_QGC");
    public static final EVideoType EM_VIDEO_TYPE_RACE_REGULAR = new EVideoType(_EM_VIDEO_TYPE_RACE_REGULAR, 6, "EM_VIDEO_TYPE_RACE_REGULAR");
    public static final EVideoType EM_VIDEO_TYPE_OFFLINE_LIVE = new EVideoType(_EM_VIDEO_TYPE_OFFLINE_LIVE, 7, "EM_VIDEO_TYPE_OFFLINE_LIVE");
    /**
     * Slot 8 is passed explicitly because code 100 would be out of bounds for the eleven-slot
     * table.
     */
    public static final EVideoType EM_VIDEO_TYPE_END = new EVideoType(8, _EM_VIDEO_TYPE_END, "EM_VIDEO_TYPE_END");
    public static final EVideoType EM_VIDEO_TYPE_LIVE_FORBID = new EVideoType(9, _EM_VIDEO_TYPE_LIVE_FORBID, "EM_VIDEO_TYPE_LIVE_FORBID");
    public static final EVideoType EM_VIDEO_TYPE_LIVE_BROKEN = new EVideoType(10, _EM_VIDEO_TYPE_LIVE_BROKEN, "EM_VIDEO_TYPE_LIVE_BROKEN");
    private String __T = new String();
    private int __value;

    private EVideoType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    /**
     * For example, convert(101) checks slots 0 through 8 without a match and returns
     * EM_VIDEO_TYPE_LIVE_FORBID from slot 9. A code between 8 and 99 matches nothing and returns
     * null once the assert is skipped.
     */
    public static EVideoType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    public static EVideoType convert(String value) {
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
