/*
 * A WnsException subtype that only forwards each constructor, so callers can catch business
 * result-code failures apart from HTTP failures.
 */
package com.tencent.qgame.component.wns.exception;

/**
 * WNS 业务异常
 */
public class WnsBusinessException extends WnsException {

    public WnsBusinessException() {
        super();
    }

    public WnsBusinessException(String detailMessage) {
        super(detailMessage);
    }

    public WnsBusinessException(int errorCode, String errMsg, String cmd, Object resultData) {
        super(errorCode, errMsg, cmd, resultData);
    }
}
