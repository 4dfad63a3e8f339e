/*
 * Represents three clarity codes, 1 to 3, as singleton instances that the constructor records in a
 * static table; convert searches that table to recover an instance from a code or from its
 * constant name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/// <summary>
/// 推荐清晰度
/// </summary>
public final class ERecommendedClarityValueType implements Serializable {
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW = 1;						// 低
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID = 2;						// 中
    public static final int _EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG = 3;						// 高

    // Must be initialized before the instances below register themselves in it
    private static ERecommendedClarityValueType[] __values = new ERecommendedClarityValueType[3];

    /**
     * Slots are one below codes, e.g. code 3 lives in slot 2.
     */
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW = new ERecommendedClarityValueType(0, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_LOW");
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID = new ERecommendedClarityValueType(1, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_MID");
    public static final ERecommendedClarityValueType EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG = new ERecommendedClarityValueType(2, _EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG, "EM_RECOMMENDED_CLARITY_VALUE_TYPE_HIG");

    public int value() {
        return __value;
    }

    /**
     * Linear scan by code: convert(1) returns the LOW instance on the first comparison, while
     * convert(0) or convert(4) finds nothing and returns null unless assertions are enabled.
     */
    public static ERecommendedClarityValueType convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * toString() returns the constant name, so convert(x.toString()) gives back x for every
     * instance here.
     */
    public static ERecommendedClarityValueType convert(String val) {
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
     * Overwrites slot index, so if two constants shared an index only the later one could be
     * found.
     */
    private ERecommendedClarityValueType(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
