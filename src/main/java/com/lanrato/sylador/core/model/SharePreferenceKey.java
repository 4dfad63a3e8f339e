/*
 * Lists the preference key names as String constants, each spelled the same as its field, so the
 * field name is also the stored key. The keys must stay distinct: two constants with the same text
 * would read and write one stored value. Renaming a string means values saved under the old text
 * are no longer found.
 */
package com.lanrato.sylador.core.model;

/**
 * Holds only static constants and has no instance state.
 */
public class SharePreferenceKey {
	/** 用户类型 */
	public static final String PREF_USERTYPE = "PREF_USERTYPE";
	//是否第一次登陆
	public static final String PREF_FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";
	//自动登陆
	public static final String PREF_AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";
	//用户登录的账号
	public static final String PREF_USERNAME = "PREF_USERNAME";
	//用户登录密码
	public static final String PREF_PWD = "PREF_PWD";
	//登录ID
	public static final String PREF_LOGINID = "PREF_LOGINID";
	//本地语言
	public static final String PREF_LOCALLANGUAGE = "PREF_LOCALLANGUAGE";
	//用户信息记录
	public static final String RECORD_RECORD_USER_INFO = "RECORD_RECORD_USER_INFO";
	// 充值商品ID
	public static final String PREF_PRODUCTID = "PREF_PRODUCTID";
	// 订单ID
	public static final String PREF_ORDERID = "PREF_ORDERID";
	// CP订单
	public static final String PREF_CP_ORDERID = "PREF_CP_ORDERID";
	//第三方支付状态
	public static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";
	// 登录状态
	public static final String PREF_LOGON_STATUS = "PREF_LOGON_STATUS";
	// 第一次充值标记
	public static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";
	// 补单标记
	public static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL";
	//Google 广告ID
    public static final String PREF_GPID = "PREF_GPID";
	// RoleId
	public static final String PREF_ROLE_ID = "PREF_ROLE_ID";
	// RoleName
	public static final String PREF_ROLE_NAME = "PREF_ROLE_NAME";
	// RoleLevel
	public static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";
	// Remark
	public static final String PREF_REMARK = "PREF_REMARK";
	// ServerCode
	public static final String PREF_SERVER_CODE = "PREF_SERVER_CODE";
	// 协议同意状态
	public static final String PREF_AGREEMENT_STATE = "PREF_AGREEMENT_STATE";
	//第一次转移码登录标记
	public static final String PREF_FIRST_MIGRATE_CODE_LOGIN = "PREF_FIRST_MIGRATE_CODE_LOGIN";
	
	
	public static final String PREF_ACCOUNTS = "PREF_ACCOUNTS";
}
