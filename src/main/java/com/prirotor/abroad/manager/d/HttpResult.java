package com.prirotor.abroad.manager.d;

/**
 * POST或GET请求结果
 */
public class HttpResult {

	/**
	 * http状态码
	 */
	public int statusCode;
	
	/**
	 * http响应的响应体
	 */
	public String body;

}
