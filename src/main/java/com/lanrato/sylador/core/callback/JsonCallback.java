package com.lanrato.sylador.core.callback;

/**
 * The newer SDK's name of a request's answer callback (NetCallback): the parsed body, or the
 * error's message.
 */
public interface JsonCallback<T> extends NetCallback<T> {
}
