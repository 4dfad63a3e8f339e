package com.lanrato.sylador.core.purchase.model;

/**
 * What a purchase step came to: its result code (status; 1 success, 2 error, 0 failure, -1
 * cancel), the error code and message, and the step's data.
 */
public class PurchaseResult<T> {
    private final int status;
    private final int errorCode;
    private final String errorMsg;
    private final boolean success;
    private final T data;

    public PurchaseResult(int status, int errorCode, String errorMsg, boolean success, T data) {
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.success = success;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
