/*
 * Adds only its own type to HttpException, so callers can catch bad response data separately.
 */
package com.prirotor.lib3.http;

/**
 * 
 * Http返回数据异常
 */
public class BadRequestHttpException extends HttpException {
    private static final long serialVersionUID = 8059947207378077837L;

    public BadRequestHttpException(String message) {
        super(message);
    }
}
