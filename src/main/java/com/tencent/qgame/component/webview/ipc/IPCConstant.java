package com.tencent.qgame.component.webview.ipc;

/**
 * Message ids 1-3 go from client to service and 4-5 from service to client. Both processes must
 * agree on these numbers.
 */
public class IPCConstant {


	// WebView ipc Server 端 MessageID 定义
	/**
	 * Server Msg what: client register to server
	 **/
	public static final int MSG_REGISTER_SERVICE = 1;
	/**
	 * Server Msg what: client unregister to server
	 **/
	public static final int MSG_UNREGISTER_SERVICE = 2;
	/**
	 * Server Msg what: client request to server
	 **/
	public static final int MSG_CLIENT_REQ = 3;

	// WebView ipc Client 端 MessageID 定义
	/**
	 * Client Msg what: server response to client
	 **/
	public static final int MSG_SERVER_RSP = 4;
	/**
	 * Client Msg what:server push to client
	 **/
	public static final int MSG_SERVER_PUSH = 5;

	// cmd 名称
	public final static String KEY_CMD = "cmd";
	// 失败原因
	public static final String KEY_FAIL_CODE = "failcode";
	// request 名称
	public static final String KEY_REQUEST_DATA = "request";
	// response 名称
	public static final String KEY_RESPONSE_DATA = "response";

	// 成功代码
	public static final int CODE_SUC = 1000;
	// 超时
	public static final int FAIL_CODE_TIMEOUT = 1001;
	// 未binder
	public static final int FAIL_CODE_UNBIND = 1002;

}
