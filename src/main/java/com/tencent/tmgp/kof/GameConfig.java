/*
 * Holds process-wide static switches read by the game: pay environment, logging, update and
 * asset-download flags, frame rate and size thresholds. init sets most of them from two codes,
 * where 1 selects release for environment and in-place updates for resource.
 */
package com.tencent.tmgp.kof;

public class GameConfig {
    public static String payEnv;
    public static boolean payLog;
    public static boolean isDebug;
    public static boolean enableLogCatch;
    public static boolean enableUpdate;
    public static boolean enablenApkUpdate;
    /**游戏是否启动就自动下载资源*/
    public static boolean isDownloadAssets;
    public static String[] COPY_FILE_LIST = new String[] {};
    /** 资源下载列表 */
    public static String[] DOWNLOAD_ASSETS_LIST = new String[] { "assets.zip" };
    /** assets.zip 是否已存在 */
    public static boolean isHasAssets;
    /** 开启TLog日志 */
    public static boolean enableTLog;
    /** 测试环境还是正式环境 1表示正式环境，2表示测试环境 */
    public static int APK_ENVIRONMENT = 1;
    /** 资源热更新还是压缩包更新 1表示热更新，2表示压缩包更新 */
    public static int APK_RESOURCE = 1;
    /** 补丁走老流程还是新流程，false表示老流程，true表示新流程 */
    public static boolean IS_NEW_PATCH = true;
    /** 默认帧频30帧 */
    public static int mDefaultFrame = 30;
    /** 默认帧频间隔时间，单位毫秒 */
    public static double mDefaultFrameInterval = 1000.0 / mDefaultFrame;
    /** assets解压后的警戒大小 **/
    public static long assetsWarnningSize = -1;
    /** 补丁的警戒大小 **/
    public static long patchWarnningSize = -1;
    public static boolean isOpenGCloud = true;
    /**游戏下载补丁超过50M，客户端提示“大于50M，请连接Wifi后下载”*/
    public static long downMaxPatchTips = 50 * 1024 * 1024;

    /**
     * An environment of 1 gives release pay with payLog and TLog off; any other value gives test
     * pay with both on. isDebug and enableLogCatch are set true either way, and a resource of 1
     * turns on isDownloadAssets.
     */
    public static void init(final int environment, final int resource) {
        GameConfig.isDebug = true;
        GameConfig.payEnv = environment == 1 ? GameApplication.PAY_ENV_RELEASE : GameApplication.PAY_ENV_TEST;
        GameConfig.payLog = environment != 1;
        GameConfig.enableLogCatch = true;
        GameConfig.enableTLog = environment != 1;

        GameConfig.enablenApkUpdate = false;
        GameConfig.enableUpdate = true;
        GameConfig.isHasAssets = false; // 分两包的大包填true，小包填false
        GameConfig.isDownloadAssets = resource == 1 ? true : false;
    }
}
