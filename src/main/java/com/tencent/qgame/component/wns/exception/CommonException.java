/*
 * Carries an optional numeric error code and message for failures in processing service packets;
 * toString prints only the code and message, without the class name or stack.
 */
package com.tencent.qgame.component.wns.exception;

/**
 * Service派发包数据出错时的异常类
 */
public class CommonException extends Exception {

    private int mErrorCode;
    private String mErrMsg;

    /**
     * Only the message is set here, so getErrorCode returns 0 and getErrorMsg returns null.
     */
    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(int errorCode, String errMsg) {
        super(errMsg);
        this.mErrorCode = errorCode;
        this.mErrMsg = errMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrMsg;
    }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        result.append(", errorCode=")
                .append(mErrorCode)
                .append(", errorMsg=")
                .append(mErrMsg);

        return result.toString();
    }
}
