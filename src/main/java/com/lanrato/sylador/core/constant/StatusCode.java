/*
 * Integer result codes handed to callbacks: small values for basic outcomes, the 10000 range for
 * failure causes, and the 90000 range for bind and unbind.
 */
package com.lanrato.sylador.core.constant;

public final class StatusCode {
	/**
	 * FacebookShare reports a cancelled Facebook share dialog with this value, not with
	 * USER_CANCELED.
	 */
	public static final int CANCEL = -1;                //取消
	public static final int FAILED = 0x00;              //失败
	public static final int SUCCESS = 0x01;             //成功
	public static final int NOT_LOGIN = 0x02;           //未登录(登录状态)
	public static final int USER_CANCELED = 10000;       // 用户取消
	public static final int NETWORK_EXCEPTION = 10001;   // 网络异常
	public static final int SERVICE_EXCEPTION = 10002;   // 服务异常
	public static final int PURCHASE_INIT_EXCEPTION = 10003;   // 支付初始化异常
	public static final int PURCHASE_QUERY_EXCEPTION = 10004;  // 支付查询异常
	public static final int PURCHASE_BILLING_EXCEPTION = 10005; //支付计费异常
	public static final int PURCHASE_CONSUME_EXCEPTION = 10006; // 支付消耗异常

	/**
	 * BIND and UNBIND sit in their own 90000 range, apart from the success, failure and exception
	 * codes.
	 */
	public static final int BIND = 90000;
	public static final int UNBIND = 90001;
}
