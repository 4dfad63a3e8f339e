/*
 * Enumerates stream content provider choices as singleton objects with codes 0 to 3, each
 * convertible from its int code or its constant name. Each int constant doubles as the instance's
 * slot in the lookup table, so codes and slots line up one to one.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

/**
 * 推流内容提供者（视频内容提供者）类型
 **/
public final class EStreamProvider implements Serializable {

    /**
     * 不指定类型
     **/
    public static final int _EM_SPROVIDER_DEFAULT = 0;
    /**
     * 使用腾讯视频推流(1)
     **/
    public static final int _EM_SPROVIDER_TX_VIDEO = 1;
    /**
     * 使用腾讯云推流 (2)
     **/
    public static final int _EM_SPROVIDER_TX_CLOUD = 2;
    /**
     * 使用任意推流 (3)
     **/
    public static final int _EM_SPROVIDER_TX_ALL = 3;
    /**
     * Sized for exactly four instances. It must precede the instance declarations, since each
     * constructor writes into it during class initialization.
     */
    private static EStreamProvider[] __values = new EStreamProvider[4];
    public static final EStreamProvider EM_SPROVIDER_DEFAULT = new EStreamProvider(_EM_SPROVIDER_DEFAULT, 0, "EM_SPROVIDER_DEFAULT");
    public static final EStreamProvider EM_SPROVIDER_TX_VIDEO = new EStreamProvider(_EM_SPROVIDER_TX_VIDEO, 1, "EM_SPROVIDER_TX_VIDEO");
    public static final EStreamProvider EM_SPROVIDER_TX_CLOUD = new EStreamProvider(_EM_SPROVIDER_TX_CLOUD, 2, "EM_SPROVIDER_TX_CLOUD");
    public static final EStreamProvider EM_SPROVIDER_TX_ALL = new EStreamProvider(_EM_SPROVIDER_TX_ALL, 3, "EM_SPROVIDER_TX_ALL");
    private String __T = new String();
    private int __value;

    private EStreamProvider(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public static EStreamProvider convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Compares toString() against the argument, so only the exact uppercase constant name, such as
     * EM_SPROVIDER_TX_CLOUD, finds a match. Anything else falls through to the assert and returns
     * null.
     */
    public static EStreamProvider convert(String value) {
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
