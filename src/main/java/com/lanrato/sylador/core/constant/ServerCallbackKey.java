/*
 * Keys for reading server responses. Their case is mixed: most are uppercase, but MESSAGE, DATA,
 * RESULT, VERSION and the payment keys are lowercase or camel-case. Each value must be read under
 * its exact string, and the strings differ from CallbackKey's game-side keys; for example,
 * IS_BIND_FB here is is_fb_bind there.
 */
package com.lanrato.sylador.core.constant;

/**
 * 网络请求的回调收到数据后需要一系列解析,因此定义其key
 */

public class ServerCallbackKey {

	/*统一的公共的Key*/
	public static final String MESSAGE 			= "msg";            // 消息
	public static final String UID 				= "UID";
	public static final String ERROR_CODE 		= "ERROR_CODE";
	public static final String TIMESTAMP 		= "TIMESTAMP";
	/**
	 * FacebookShare reads the share content object under this key and ends the share with FAILED
	 * when it is absent.
	 */
	public static final String DATA 			= "data";           //接口返回的data数据
	/**
	 * FacebookShare's reward step reads this same string as a literal, and only the value 1 counts
	 * as success there.
	 */
	public static final String RESULT			= "result";         //接口返回的result数据


	/*服务器的登录接口的回调Key*/
	public static final String ISLAST 			= "ISLAST";
	public static final String IS_BINDING 		= "IS_BINDING";
	public static final String LOGIN_ACCOUNT 	= "LOGIN_ACCOUNT";
	/**
	 * Lowercase, unlike its uppercase neighbours from the login response, so copying the case of
	 * the names around it would miss the field.
	 */
	public static final String VERSION 			= "version";
	public static final String DOWNLOAD_URL 	= "DOWNLOAD_URL";
	public static final String ISLOGOUT 		= "ISLOGOUT";
	public static final String LOGIN_TOKEN 		= "LOGIN_TOKEN";
	public static final String USER_TYPE 		= "USER_TYPE";
	public static final String BINDING_USER 	= "BINDING_USER";
	public static final String UPDATE 			= "UPDATE";

	public static final String GAME_TOKEN = "GAME_TOKEN";

	public static final String FB_ACCOUNT = "FB_ACCOUNT";
	public static final String GP_ACCOUNT = "GP_ACCOUNT";

	public final static String IS_BIND_FB = "IS_BIND_FB";         // 是否绑定FB
	public final static String IS_BIND_GP = "IS_BIND_GP";         // 是否绑定GP
	public final static String IS_BIND_TW = "IS_BIND_TW";         // 是否绑定TW

	public static final String FB_NAME = "FB_NAME";
	public static final String TW_NAME = "TW_NAME";

	public static final String GP_NAME = "GP_NAME";
	public static final String EMAIL = "EMAIL";


	/*服务器支付接口的回调Key*/
	public static final String ORDERID 		= "orderId";                //订单号
	public static final String PRODUCTID 		= "productId";         //商品id



}
