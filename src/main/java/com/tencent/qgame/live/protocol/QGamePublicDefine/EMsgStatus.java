/*
 * Represents six message-status codes as singleton instances kept in a static lookup table that
 * the constructor fills; convert turns a code or a name back into the instance.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EMsgStatus implements Serializable {
    public static final int _EM_MSG_STATUS_UNREAD = 0;
    public static final int _EM_MSG_STATUS_HAVE_READ = 1;
    public static final int _EM_MSG_STATUS_OPT_YES = 2;
    public static final int _EM_MSG_STATUS_OPT_NO = 3;
    public static final int _EM_MSG_STATUS_OPT_DISABLED = 4;
    /**
     * Codes are not contiguous: 1000 sits in table slot 5, so slot and code must not be used
     * interchangeably.
     */
    public static final int _EM_MSG_STATUS_DELETE = 1000;

    // Must be initialized before the instances below register themselves in it
    private static EMsgStatus[] __values = new EMsgStatus[6];

    public static final EMsgStatus EM_MSG_STATUS_UNREAD = new EMsgStatus(0, _EM_MSG_STATUS_UNREAD, "EM_MSG_STATUS_UNREAD");
    public static final EMsgStatus EM_MSG_STATUS_HAVE_READ = new EMsgStatus(1, _EM_MSG_STATUS_HAVE_READ, "EM_MSG_STATUS_HAVE_READ");
    public static final EMsgStatus EM_MSG_STATUS_OPT_YES = new EMsgStatus(2, _EM_MSG_STATUS_OPT_YES, "EM_MSG_STATUS_OPT_YES");
    public static final EMsgStatus EM_MSG_STATUS_OPT_NO = new EMsgStatus(3, _EM_MSG_STATUS_OPT_NO, "EM_MSG_STATUS_OPT_NO");
    public static final EMsgStatus EM_MSG_STATUS_OPT_DISABLED = new EMsgStatus(4, _EM_MSG_STATUS_OPT_DISABLED, "EM_MSG_STATUS_OPT_DISABLED");
    public static final EMsgStatus EM_MSG_STATUS_DELETE = new EMsgStatus(5, _EM_MSG_STATUS_DELETE, "EM_MSG_STATUS_DELETE");

    public int value() {
        return __value;
    }

    /**
     * Compares codes, not slots. convert(1000) checks slots 0 to 4 and returns
     * EM_MSG_STATUS_DELETE from slot 5, while convert(5) matches nothing and returns null unless
     * -ea makes the assert throw.
     */
    public static EMsgStatus convert(int val) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].value() == val) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * An exact name such as "EM_MSG_STATUS_OPT_NO" returns that instance; any other string, null
     * included, falls through to the same assert-or-null ending.
     */
    public static EMsgStatus convert(String val) {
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

    private EMsgStatus(int index, int value, String val) {
        __T = val;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
