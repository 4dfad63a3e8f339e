/*
 * Relative server paths that callers append to a host string to form request URLs. FacebookShare
 * joins its configured host to the timestamp and in-game share paths by plain string
 * concatenation, so that host has to carry the trailing separator itself.
 */
package com.lanrato.sylador.core.constant;

public class CommonURLConstant {
	/**
	 * 默认的动态更新URL
	 */
	public static final String AC_URL = "sdk";

	/**
	 * 上传广告参数的URL
	 */
	public static final String UPLOAD_AD_PARAMS = "index.php?c=gameParams-checkParams&a=receiveParams";

	/**
	 * Common请求时间戳的接口
	 */
	public static final String REQUEST_SERVER_TIMESTAMP_URL = "common/time";

	/**
	 * The social endpoints all share the social/ prefix. Editing one path changes only that
	 * request's URL, never the host it is joined to.
	 */
	public static final String REQUEST_SERVER_INIT_STATUS             = "social/initstatus";
	public static final String REQUEST_SERVER_SOCIAL_INIT             = "social/basic";
	public static final String REQUEST_SERVER_GET_SHARE               = "social/share";
	public static final String REQUEST_SERVER_GET_FRIEND_LIST         = "social/getfriendlist";
	public static final String REQUEST_SERVER_SEND_GIFT               = "social/sendgift";
	public static final String REQUEST_SERVER_RECEIVE_GIFT            = "social/receivegift";
	public static final String REQUEST_SERVER_INVITE_FRIEND           = "social/invite";
	public static final String REQUEST_SERVER_GET_REWARD_LIST         = "social/reward_list";
	public static final String REQUEST_SERVER_RECEIVE_LIKE            = "social/like";
	public static final String REQUEST_SERVER_GET_REWARD_RECORD       = "social/reward_record";
	public static final String REQUEST_SERVER_SOCIAL_SHARE_CONTENT    = "social/share_content";
	public static final String REQUEST_SERVER_GET_REWARD              = "social/reward";
	/**
	 * FacebookShare uploads the image to the content path and gets back the share text and a
	 * token. Once the post is made, it reports the share through the reward path below.
	 */
	public static final String REQUEST_INGAME_SHARE_CONTENT_URL       = "ingame/get_share_content";
	public static final String REQUEST_INGAME_SHARE_REWARD_URL        = "ingame/get_share_reward";

}
