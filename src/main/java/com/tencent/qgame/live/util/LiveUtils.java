/*
 * Provides helpers for configuring live push. It translates adjust-strategy codes between the
 * user-config values declared here and the push SDK's values. It maps a resolution level (360, 540
 * or 720) plus orientation to pixel sizes and SDK resolution indices, and maps an index back to a
 * level. It also checks whether screen capture can be started, keeps debug settings in
 * SharedPreferences, and formats the SDK version as text.
 */
package com.tencent.qgame.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.tencent.rtmp.TXRtmpApi;

/**
 * 直播功能工具类
 */
public class LiveUtils {
    /**
     * 用户配置
     * 自动自适应(默认)
     */
    public static final int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;
    /**
     * 用户配置
     * 调整码率
     */
    public static final int REALTIME_ADJUST_BITRATE = 2;
    /**
     * 腾讯云 不自动调节码率
     */
    public static final int TXCLOUD_AUTO_ADJUST_NONE = -1;

    /**
     * 用户配置
     * 不自动调节码率
     */
    public static final int ADJUST_NONE = 0;
    /**
     * 用户配置
     * 仅调整一次分辨率和码率
     */
    public static final int ADJUST_RESOLUTION_BITRATE_ONCE = 3;
    /**
     * 用户配置
     * 仅调整一次码率
     */
    public static final int ADJUST_BITRATE_ONCE = 4;

    /**
     * 直播分辨率档位
     */
    public static final int LIVE_LEVEL_360P = 360;
    /**
     * Levels are the short side in pixels, and each pairs with a 16:9 long side in the size
     * methods below.
     */
    public static final int LIVE_LEVEL_540P = 540;
    public static final int LIVE_LEVEL_720P = 720;


    /**
     * 用户配置的调整策略转换为腾讯云的调整策略
     */
    public static int getTxCloudAdjustStrategy(int adjustStrategy) {
        // The mapping is 0 → -1, 2 → 0, 3 → 3 and 4 → 2. Code 1 and any unknown code fall to the
        // default, which returns the value 1 as the SDK code.
        int out;
        switch (adjustStrategy) {
            case ADJUST_NONE:
                out = TXCLOUD_AUTO_ADJUST_NONE;
                break;
            case REALTIME_ADJUST_BITRATE:
                out = 0;
                break;
            case ADJUST_RESOLUTION_BITRATE_ONCE:
                out = 3;
                break;
            case ADJUST_BITRATE_ONCE:
                out = 2;
                break;
            default:
                out = REALTIME_ADJUST_RESOLUTION_BITRATE;
                break;
        }
        return out;
    }

    /**
     * 腾讯云的调整策略转换为用户配置的调整策略
     */
    public static int getUserConfigAdjustStrategy(int adjustStrategy) {
        // This is the inverse: -1 → 0, 0 → 2, 2 → 4, 3 → 3, and anything else → 1. User codes 0 to
        // 4 survive a round trip (4 → 2 → 4), while an unknown user code such as 7 comes back as
        // 1.
        int out;
        switch (adjustStrategy) {
            case TXCLOUD_AUTO_ADJUST_NONE:
                out = ADJUST_NONE;
                break;
            case 0:
                out = REALTIME_ADJUST_BITRATE;
                break;
            case 2:
                out = ADJUST_BITRATE_ONCE;
                break;
            case 3:
                out = ADJUST_RESOLUTION_BITRATE_ONCE;
                break;
            default:
                out = REALTIME_ADJUST_RESOLUTION_BITRATE;
                break;
        }
        return out;
    }

    /**
     * 根据level和orientation来选择输出视频尺寸的高度
     *
     * @param level    分辨率
     * @param portrait 是否竖屏； true - 竖屏； false - 横屏
     * @return 输出视频尺寸的高度, 非法参数时返回0
     */
    public static int getVideoHeight(int level, boolean portrait) {
        // Portrait swaps the pair returned by getVideoWidth: 540 gives 540 × 960 in portrait and
        // 960 × 540 in landscape. An unknown level gives 0 rather than throwing.
        int height;
        switch (level) {
            case LiveUtils.LIVE_LEVEL_360P:
                height = portrait ? 640 : 360;
                break;
            case LiveUtils.LIVE_LEVEL_540P:
                height = portrait ? 960 : 540;
                break;
            case LiveUtils.LIVE_LEVEL_720P:
                height = portrait ? 1280 : 720;
                break;
            default:
                height = 0;
                break;
        }
        return height;
    }

    /**
     * 根据level和orientation来选择输出视频尺寸的宽度
     *
     * @param level    分辨率
     * @param portrait 是否竖屏； true - 竖屏； false - 横屏
     * @return 输出视频尺寸的宽度, 非法参数时返回0
     */
    public static int getVideoWidth(int level, boolean portrait) {
        int width;

        switch (level) {
            case LiveUtils.LIVE_LEVEL_360P:
                width = portrait ? 360 : 640;
                break;
            case LiveUtils.LIVE_LEVEL_540P:
                width = portrait ? 540 : 960;
                break;
            case LiveUtils.LIVE_LEVEL_720P:
                width = portrait ? 720 : 1280;
                break;
            default:
                width = 0;
                break;
        }
        return width;
    }

    /**
     * 获取云视频分辨率参数
     *
     * @param level    分辨率
     * @param portrait 是否竖屏； true - 竖屏； false - 横屏
     * @return 云视频分辨率参数
     * @throws IllegalArgumentException 非法参数异常
     */
    public static int getQCloudVideoResolution(int level, boolean portrait) {
        // Portrait indices are 0, 1 and 2 and landscape indices are 3, 4 and 5, in level order.
        // Unlike the size methods, an unknown level throws.
        int res;
        switch (level) {
            case LiveUtils.LIVE_LEVEL_360P:
                res = portrait ? 0 : 3;
                break;
            case LiveUtils.LIVE_LEVEL_540P:
                res = portrait ? 1 : 4;
                break;
            case LiveUtils.LIVE_LEVEL_720P:
                res = portrait ? 2 : 5;
                break;
            default:
                throw new IllegalArgumentException("level not support, level=" + level);
        }
        return res;
    }

    /**
     * 获取云视频摄像头分辨率参数
     *
     * @param level 分辨率
     * @return 云视频摄像头分辨率参数
     * @throws IllegalArgumentException 非法参数异常
     */
    public static int getQCloudCameraVideoResolution(int level) {
        // This ignores orientation and matches the portrait indices of getQCloudVideoResolution.
        int res;
        switch (level) {
            case LiveUtils.LIVE_LEVEL_360P:
                res = 0;
                break;
            case LiveUtils.LIVE_LEVEL_540P:
                res = 1;
                break;
            case LiveUtils.LIVE_LEVEL_720P:
                res = 2;
                break;
            default:
                throw new IllegalArgumentException("level not support, level=" + level);
        }
        return res;
    }

    /**
     * 根据分辨率和屏幕角度设定liveLevel
     *
     * @param resolution 腾讯云的分辨率(横竖屏)
     * @return 输出 level
     */
    public static int getLiveLevel(int resolution) {
        // This inverts getQCloudVideoResolution while dropping orientation: 0 and 3 give 360, 1
        // and 4 give 540, and every other value, including 2, 5 and unknown indices, gives 720.
        // For example, getLiveLevel(getQCloudVideoResolution(540, false)) = getLiveLevel(4) = 540.
        int out = LIVE_LEVEL_720P;
        switch (resolution) {
            case 0:
            case 3:
                out = LIVE_LEVEL_360P;
                break;
            case 1:
            case 4:
                out = LIVE_LEVEL_540P;
                break;
            default:
                break;
        }
        return out;
    }


    /**
     * true - 支持录屏， false 不支持
     */
    public static boolean supportMediaProjection(Context context) {
        boolean res = false;
        // SDK_INT > 20 means API 21 or later, where MediaProjectionManager exists, so older
        // devices return false without touching that class.
        if (null != context && Build.VERSION.SDK_INT > 20) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (null != mediaProjectionManager) {
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                PackageManager packageManager = context.getPackageManager();
                if (null != intent && null != packageManager) {
                    // Support means some activity can handle the capture-permission intent, not
                    // just that the service exists.
                    res = null != packageManager.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
                }
            }
        }
        return res;
    }

    //////////////////////// SharedPreferences ///////////////////////////

    private static final String KEY_ADJUST_STRATEGY = "key_adjust_strategy";
    private static final String SP_NAME_DEBUG = "sp_name_debug";

    /**
     * 获取调试用推流分辨率
     */
    public static int getDebugLiveLevel(Context context) {
        // This uses its own preferences file, separate from SP_NAME_DEBUG. The default 0 matches
        // none of the level constants, so getVideoWidth and getVideoHeight would give 0 for it and
        // the QCloud methods would throw.
        SharedPreferences s = context.getSharedPreferences("sdk_model_config_debug_push_resolution",
                Context.MODE_PRIVATE);
        return s.getInt("livelevel", 0);
    }

    public static boolean setDebugLiveLevel(Context context, int level) {
        SharedPreferences s = context.getSharedPreferences("sdk_model_config_debug_push_resolution",
                Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return s.edit().putInt("livelevel", level).commit();
    }

    /**
     * 获取调试用调整码率策略
     */
    public static int getDebugAdjustStrategy(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE);

        // With nothing stored, this returns 1, the value of REALTIME_ADJUST_RESOLUTION_BITRATE.
        return preferences.getInt(KEY_ADJUST_STRATEGY, REALTIME_ADJUST_RESOLUTION_BITRATE);
    }

    public static boolean setDebugAdjustStrategy(Context context, int strategy) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE);

        return preferences.edit().putInt(KEY_ADJUST_STRATEGY, strategy).commit();
    }

    public static String getRtmpSdkVersion() {
        StringBuilder builder = new StringBuilder();
        int[] version = TXRtmpApi.getSDKVersion();
        // This returns an empty string when the SDK gives null or fewer than three parts. Extra
        // parts are dropped, so {1,2,3,4} gives "1.2.3".
        if (version != null && version.length >= 3) {
            builder.append(version[0]).append(".")
                    .append(version[1]).append(".")
                    .append(version[2]);
        }
        return builder.toString();
    }
}
