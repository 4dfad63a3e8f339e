/*
 * Plain holder for a response status code and message, with public fields.
 */
package com.prirotor.abroad.manager.http;

public class HttpResult {
    public int code;
    public String msg;
}
