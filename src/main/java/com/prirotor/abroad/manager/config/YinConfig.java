/*
 * Holds process-wide configuration as mutable static fields that any code can read or overwrite;
 * getToken ignores them and always returns the same constant value.
 */
package com.prirotor.abroad.manager.config;

/**
 * 配置信息
 * 
 */
public class YinConfig {
	public static final String TAG = "[ Yin ]";

	public static String appKey = "";

	public static String appSecret = "";

	public static String getToken() {

		return "";
	}

	public static String platform = "4";
	public static String sdkVersion = "";
	public static String gameVersion = "";
	public static String osName = "android";
	public static String serverIp = "127.0.0.1";

}
