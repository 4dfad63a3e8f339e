package com.lanrato.sylador.functions.callback;

/**
 * The answer of an SDK function (billing, sign-in): its data, or an error code and message.
 */
public interface FunctionCallback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMsg);
}
