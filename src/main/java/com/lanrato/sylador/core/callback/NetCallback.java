package com.lanrato.sylador.core.callback;

/**
 * The answer of an SDK request: its parsed body, or the error's message.
 */
public interface NetCallback<T> {

    void callbackSuccess(T result);

    void callbackError(String message);
}
