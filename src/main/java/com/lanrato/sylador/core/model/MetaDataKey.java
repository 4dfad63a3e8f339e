package com.lanrato.sylador.core.model;

/**
 * Names of manifest meta-data entries read into SdkContext's meta-data bundle. An absent entry
 * reads back as "" through getStringData.
 */
public final class MetaDataKey {
	/** 发布平台 */
	public static final String PUBLISH_PLATFORM = "SylaDor.PublishPlatform";
	/** 此发布平台SDK版本 */
	public static final String SDK_VERSION = "SylaDor.Version";
	/** 此game在此发布平台所对应的pid */
	public static final String PID = "SylaDor.Pid";
	/** 是否处于Debug模式  */
	public static final String DEBUG_MODE = "SylaDor.DebugMode";
    /** 登录关闭按钮状态 */
    public static final String CLOSEBTN_STATUS_LABEL = "SylaDor.LoginClose";
	/** 是否显示floatview */
	public static final String SHOW_FLOAT_VIEW = "SylaDor.ShowFloatView";
}
