/*
 * Map keys for the values the SDK returns to the game after a token fetch. They are lowercase
 * camel-case or snake_case, unlike the mostly uppercase server response keys in ServerCallbackKey,
 * so every read must use the exact string.
 */
package com.lanrato.sylador.core.constant;

/**
 * 获取token成功后返回游戏的参数
 */
public final class CallbackKey {
	public static final String CHANNELID = "channelId";         //三方渠道
	public static final String GAMECODE = "gameCode";           //游戏标示
	public static final String PTCODE = "ptCode";               //平台标示
	public static final String PRODUCTID = "productId";         //产品号
	public static final String USERID = "userId";               //注册用户ID
	public static final String SIGN = "sign";                   //合法性校验的秘钥
	public static final String PID = "pid";                     //游戏串号
	/**
	 * The constant is named DEV, but the key it puts in the map is the word device.
	 */
	public static final String DEV  = "device";                 //获取设置信息
	public static final String PACKAGENAME ="packageName";      //安装包的包名
	public static final String USERTYPE = "userType";                //标记登录用户的登录状态
	public static final String TIMESTAMP = "timeStamp";          //登录时间
	public static final String GID = "gid";                     //平台角色标识,部分渠道存在,否则为空
	public static final String IS_LOGOUT = "isLogout";
	public static final String MSG = "msg";

	/**
	 * The bind flags and account names below use snake_case keys, unlike the camel-case keys
	 * above. For example, the Facebook bind flag is is_fb_bind here but IS_BIND_FB in
	 * ServerCallbackKey.
	 */
	public static final String IS_FB_BIND = "is_fb_bind";       // 是否绑定FB
	public static final String IS_GP_BIND = "is_gp_bind";       // 是否绑定GP
	public static final String IS_TW_BIND = "is_tw_bind";       // 是否绑定TW
	public static final String FB_NAME    = "fb_name";          // 绑定的FB账号
	public static final String GP_NAME    = "gp_name";			// 绑定的GP账号
	public static final String TW_NAME    = "tw_name";          // 绑定的TW账号
}
