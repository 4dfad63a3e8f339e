/*
 * Holds fixed Chinese message texts for failures in patch download and unzip, asset copying,
 * update checks, notice loading and avatar saving. They are static final String constants, so the
 * compiler inlines them into callers, and any caller must be recompiled after a text changes.
 */
package com.prirotor.hunter.log;

public class LogStr {

	/**
	 * This and the next three messages cover fetching patches, unzipping archives and downloading
	 * assets.
	 */
	public static final String NOT_FOUND_PATCH_ZIP = "找不到资源的压缩文件";

	public static final String DWONLOAD_PATCH_ERROR = "下载补丁过程中出现异常";

	public static final String UNZIP_PATCH_ERROR = "解压资源压缩文件出现异常";

	public static final String DWONLOAD_ASSETS_ERROR = "下载资源过程中出现异常";

	public static final String CHECKUPDATE_NO_SDCARD_ASSETS =  "在SDCARD中没有找到资源文件,不能正常启动游戏";

	public static final String CHECKUPDATE_NO_ASSETS =  "在游戏安装包中没有找到资源文件";

	public static final String CHECKUPDATE_RENAME_ASSETS_FAILURE = "拷贝的资源不完整";
	
	public static final String CHECKUPDATE_COPY_ASSETS_FAILURE = "拷贝资源异常，通常是写入内存失败引起的";
	
	public static final String CHECK_UPDATE_URL_PARSE_ERROR = "更新URL解析错误";

	public static final String ASSETS_URL_PARSE_ERROR = "资源URL解析错误";
	
	public static final String CHECKUPDATE_UPDATEINFO_ERROR ="解析更新信息出现异常";

	public static final String CHECKUPDATE_NETWORK_ERROR ="获取更新信息时出现网络连接异常";

	/**
	 * Reports a failed patch download caused by too little free SD card space.
	 */
	public static final String DOWNLOAD_SDCARD_SIZE_UNENOUGH ="SDCARD内存不足，补丁下载失败";

	public static final String LOAD_NOTICE_NETWORK_ERROR ="加载公告出现网络连接异常";

	public static final String DOWNLOAD_NETWORK_ERROR ="网络连接异常";

	public static final String DOWNLOAD_AVATAR_IO_ERROR="保存头像到本地出现异常";

	public static final String DOWNLOAD_AVATAR_NETWORK_ERROR = "下载头像出现网络连接异常";

}
