/*
 * Holds the shared string keys, action names, server labels and size thresholds used across the
 * game client. Most members are compile-time constants. A few static fields (IsSetWifi,
 * IS_HAVE_PATCH_NOTICE, RESULT_SEL_IMG_FUNC, RESULT_SELECT_IMAGE) are mutable process-wide state
 * that any caller can change. LOG_SERVICE is instead read from the application's configuration
 * when the class is initialized.
 */
package com.tencent.tmgp.kof;

public class Constant {
    /**
     * Yields the fully qualified class name, e.g. com.tencent.tmgp.kof.Constant.
     */
    public final static String TAG = Constant.class.getName();

	/** 更新 连接各个服务器 **/
	public final static String USER_SERVER = "USER_SERVER";
	public final static String DOWNLOAD_SERVER = "DOWNLOAD_SERVER";
	public final static String UPLOAD_SERVER = "UPLOAD_SERVER";
	public final static String LOG_SERVER = "LOG_SERVER";
	/**
	 * Not a compile-time constant, so it is computed once during class initialization. The
	 * configuration chain must be usable by the first access that initializes the class, such as
	 * reading this field or IsSetWifi. Later changes to the configured URL are not seen.
	 */
	public static final String LOG_SERVICE = GameApplication.getApplication().getConfigs().getLogURL();

    /**
     * Action names for the update steps; callers match on these exact strings.
     */
    public static final String CHECK_UPDATE_ACTION = "update.data.check";
    public static final String DOWNLOAD_DATA_ACTION = "update.data.download";
    public static final String COPY_NEW_RES_ACTION = "copy.new.res";
    public static final String DEL_OLD_FILES_ACTION = "del.old.files";
    public static final String DECOMPRESS_DATA_ACTION = "update.data.decompress";
    public static final String CHECK_NETWORK_AVAILABLE_ACTION = "check.network.isavailable";
    public static final String DETECT_APK_UPDATE = "update.apk.dolphin";
    /**默认分隔符**/
    public final static String PATCH_SPLIT_STR = "##";

    /** 保存当前版本**/
    public final static String CURRENT_VERSION_NAME = "current_version_name";

    /** 保存当前版本**/
    public final static String CURRENT_VERSION_CODE = "current_version_code";

    /***保存的OpenGL信息key **/
    public static final String GL_RENDERER = "gl_renderer";
    public static final String GL_VERSION = "gl_version";
    public static final String GL_VENDOR = "gl_vendor";
    public static final String GL_EXTENSIONS = "gl_extensions";

    /** 第三方，保存Mac 地址的key */
    public final static String MAC_ADDRESS = "mac_address";

    /**记录仅wifi状态**/
    public static final String CEHCK_NETWORK_STATE = "check.network_state";
    /**
     * Same string as Android's broadcast action for Wi-Fi state changes.
     */
    public static final String WIFI_CHANGE = "android.net.wifi.WIFI_STATE_CHANGED";
    /**
     * Mutable global flag with no synchronization, shared by every caller in the process.
     */
    public static boolean IsSetWifi = false;

    /** 最后保存检测时间key*/
    public static final String LAST_UPDATE_TIME = "last_update_time";

    //日志相关
    public final static String KOF_PATCH_CONFIGS_MD5 = "kof_patch_configs_md5";
    public final static String APK_ASSETS_MD5 = "apk_assets_md5";
    /**cmwap地址**/
    public static final String CMWAP = "10.0.0.172:80";

    //启动游戏 视频
    public static final String OPENVIDEO = "kof_start.mp4";
    public static final String IS_FIRST_PLAY_VIDEO = "is_first_play_video";
    public static final String IS_PLAY_VIDEO = "is_play_video";


    public static boolean IS_HAVE_PATCH_NOTICE = false;

    /** 是否保存日志到本地*/
    public final static boolean LOG_TO_LOCAL = true;

    /** 当前是否要发送用户个人信息 */
    public final static String POSTUSERMSG_FLAG = "post_usermsg_flag";

    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes, which still fits in an int.
     */
    public static final int MEMORY_MINSIZE = 200 * 1024 * 1024; // 存储空间阀值(200M)

    public static int RESULT_SEL_IMG_FUNC = -1;// 此值表示用于哪个场景选择了图片
    public static int RESULT_SELECT_IMAGE = 20001;

    public final static String IS_SAVE_SDCARD = "is_save_sdcard";

    /**
	 * 游戏产品申请的产品id
	 */
    public static final String YH_NSDK_APPID = "YOUR_YH_NSDK_APPID";
    /**
	 * 游戏产品申请的产品appkey
	 */
    public static final String YH_NSDK_APPKEY = "YOUR_YH_NSDK_APPKEY";

    /**
     * 注销腾讯QQ登录
     */
    public static final String USER_CANCEL_QQ_LOGIN = "user_cancel_qq_login";
}
