package com.lanrato.sylador.core.constant;

/**
 * SDK中用得到的常量
 */
public final class SDKConstant {

	/**
	 * googlePlay渠道SDKConfig属性路径,用于反射获取属性
	 */
	public static final String SDKCONFIG_PATH = "com.lanrato.sylador.core.config.SDKConfig";

	/**
	 * google play服务的Publish Key标识
	 */
	public static final String GOOGLE_PLAY_PUBLISH_PLATFORM = "googlePlay";

}
