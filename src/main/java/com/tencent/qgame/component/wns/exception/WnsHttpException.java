/*
 * Reports a failed HTTP request by URL. Only a formatted message reaches the superclass, so
 * getErrorCode returns 0 and getServiceCmd returns null; the code appears only inside the message
 * text.
 */
package com.tencent.qgame.component.wns.exception;

/**
 * Wns 发送HttpRequest异常
 */
public class WnsHttpException extends WnsException {

    //error code
    public static final int ERR_CODE_EXCEPTION = 1000;
    public static final int ERR_CODE_IOEXCEPTION = 1001;
    public static final int ERR_CODE_HTTPCODE_ERROR = 1002;
    public static final int ERR_CODE_PARSE_CONTENT_ERROR = 1003;

    public WnsHttpException(int errCode, String errMsg, String httpUrl) {
        super("WnsHttpException Url=" + httpUrl + ",errCode=" + errCode + ",errMsg=" + errMsg);
    }
}
