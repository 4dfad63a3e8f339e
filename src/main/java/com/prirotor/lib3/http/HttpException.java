/*
 * Checked exception thrown by the request methods, holding a message, an underlying cause, or
 * both.
 */
package com.prirotor.lib3.http;

public class HttpException extends Exception {
    private static final long serialVersionUID = -7013566032144047809L;

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Exception exp) {
        super(exp);
    }

    /**
     * Used to wrap I/O failures while keeping the original exception as the cause.
     */
    public HttpException(String msg, Exception exp) {
        super(msg, exp);
    }
}
