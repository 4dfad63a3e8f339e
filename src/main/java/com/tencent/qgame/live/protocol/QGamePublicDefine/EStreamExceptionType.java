/*
 * Maps stream exception kinds between int codes and four named singleton instances with codes 0 to
 * 3. Each instance registers itself at the slot given by its int constant, so table index and code
 * coincide.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EStreamExceptionType implements Serializable {

    public static final int _EM_STREAM_EXCEPTION_TYPE_NORMAL = 0;
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_MACHINE = 1;
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR = 2;
    public static final int _EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN = 3;
    /**
     * Holds one slot per instance. A slot left unfilled would make both convert loops throw
     * NullPointerException when they reach it, so adding a constant means growing this length as
     * well.
     */
    private static EStreamExceptionType[] __values = new EStreamExceptionType[4];
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_NORMAL = new EStreamExceptionType(_EM_STREAM_EXCEPTION_TYPE_NORMAL, 0, "EM_STREAM_EXCEPTION_TYPE_NORMAL");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_MACHINE = new EStreamExceptionType(_EM_STREAM_EXCEPTION_TYPE_BY_MACHINE, 1, "EM_STREAM_EXCEPTION_TYPE_BY_MACHINE");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR = new EStreamExceptionType(_EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR, 2, "EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR");
    public static final EStreamExceptionType EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN = new EStreamExceptionType(_EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN, 3, "EM_STREAM_EXCEPTION_TYPE_BY_WAITUAN");
    private String __T = new String();
    private int __value;

    private EStreamExceptionType(int index, int value, String s) {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public static EStreamExceptionType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert (false);
        return null;
    }

    /**
     * Matches on the full, case-sensitive constant name, so "EM_STREAM_EXCEPTION_TYPE_BY_OPERATOR"
     * returns the code-2 instance. A null or unknown name returns null when assertions are off.
     */
    public static EStreamExceptionType convert(String value) {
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
