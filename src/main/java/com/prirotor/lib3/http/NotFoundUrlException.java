/*
 * A message-only HttpException subtype, letting callers tell a missing URL apart.
 */
package com.prirotor.lib3.http;

/**
 * 
 * Http未找到URL
 */
public class NotFoundUrlException extends HttpException {

    private static final long serialVersionUID = 1750218724402065663L;

    public NotFoundUrlException(String message) {
        super(message);
    }
}
