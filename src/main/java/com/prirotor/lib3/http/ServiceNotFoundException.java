/*
 * Distinct message-only HttpException type for an unresponsive server, catchable on its own.
 */
package com.prirotor.lib3.http;

/**
 * 
 * Http服务器无响应
 */
public class ServiceNotFoundException extends HttpException {
    private static final long serialVersionUID = 9000361473310490927L;

    public ServiceNotFoundException(String message) {
        super(message);
    }
}
