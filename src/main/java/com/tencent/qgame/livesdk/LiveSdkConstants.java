/*
 * Holds static strings and numbers used across the SDK: URL templates in debug and release pairs
 * whose %s slots are filled by String.format, and SharedPreferences file names and keys. It also
 * holds version values, two Unity bridge names, and default Chinese tip and toast texts.
 */
package com.tencent.qgame.livesdk;

/**
 *
 * desc: 存放静态常量的地方
 */
public class LiveSdkConstants {
    public static final String APP_NAME = "com.tencent.qgamekit";
    /**
     * The value starts with a space, and that space is part of the string in any comparison.
     */
    public static final String PROCESS = " qgame";
    /**
     * The first %s is egame_id inside JSON quotes and the second is anchor_id without quotes, so
     * the second must be numeric text to keep the JSON valid. For example, format(DEBUG_LIVE_URL,
     * "12", "34") gives "egame_id":"12" and "anchor_id":34.
     */
    public static final String DEBUG_LIVE_URL = "http://relay-preview.example/cgi-bin/pgg_kit_async_fcgi?app_info=" +
            "{\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}" +
            "&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}";

    public static final String RELEASE_LIVE_URL = "http://relay.example/cgi-bin/pgg_kit_async_fcgi?app_info=" +
            "{\"platform\":1,\"terminal_type\":4,\"imei\":\"\",\"egame_id\":\"%s\"}" +
            "&param={\"key\":{\"param\":{\"anchor_id\":%s},\"module\":\"pgg_live_read_svr\",\"method\":\"get_live_info\"}}";
    public static final String DEFAULT_IMAGE_URL = "http://images.cdnhost.example/league/gongzong/image/201611291157_logo180.jpg";
    public static final String URL_CONFIG_CDN = "https://static.cdnhost.example/club/pgg/config/sdkconfig.json";
    /**
     * Arguments go anchor id first, then egame_id; swapping them puts each value under the wrong
     * query key.
     */
    public static final String GAME_LIVE_DEBUG_URL = "http://staging.streamhub.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145";
    public static final String GAME_LIVE_RELEASE_URL = "http://streamhub.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145";
    public static final String LIVE_HALL_URL = "https://portal.streamhub.example/index?egame_id=%s&_pggwv=528";
    public static final String DEBUG_LIVE_HALL_URL = "https://staging.streamhub.example/index?egame_id=%s&_pggwv=528";
    public static final String LIVE_ROOM_URL = "https://portal.streamhub.example/live?anchorid=%s&egame_id=%s&_pggwv=528";
    public static final String DEBUG_LIVE_ROOM_URL = "https://staging.streamhub.example/live?anchorid=%s&egame_id=%s&_pggwv=528";
    /**
     * Takes pid first, then egame_id.
     */
    public static final String LIVE_STOPPED_URL = "https://portal.streamhub.example/livestatus?pid=%s&egame_id=%s&_pggwv=528";
    public static final String DEBUG_LIVE_STOPPED_URL = "https://staging.streamhub.example/livestatus?pid=%s&egame_id=%s&_pggwv=528";
    public static final String GAME_HALL_DEBUG_URL = "http://staging.streamhub.example/sdk/index?egame_id=%s&_pggwv=16";
    public static final String GAME_HALL_RELEASE_URL = "http://mobile.streamhub.example/sdk/index?egame_id=%s&_pggwv=16";
    public static final String UNITY_GAME_OBJECT = "QGameKitAndroidBridge";
    public static final String UNITY_RECEIVE_MESSAGE_METHOD = "JavaMessage";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Preference file names and keys; changing one makes values stored under the old name
     * unreadable.
     */
    public static final String DANMAKU_CONFIG_SP = "danmaku_config";
    public static final String URL_CONFIG_SP = "url_config";
    public static final String KEY_DANMAKU_CONFIG_VERSION = "danmaku_config_version";
    /**
     * The doubled underscore is part of the stored key.
     */
    public static final String KEY_URL_CONFIG = "url__config_json";
    public static final String KEY_LIVE_TIPS = "live_tips";
    public static final String KEY_FIRST_SHOW = "first_show";
    public static final String VERSION = "1.6.0";
    public static final int VERSION_CODE = 1;
    public static final String NO_LIVE_WIDGET_TOAST = "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。";
    /**
     * Default tips in Chinese: the broadcast has started, greet incoming viewers, and ideas for
     * interacting.
     */
    public static final String DEFAULT_LIVE_TIP_FIRST = "直播已开启！";
    public static final String DEFAULT_LIVE_TIP_SECOND = "有观众进来多打招呼，会有更多加分哦~";
    public static final String DEFAULT_LIVE_TIP_THIRD = "不知道怎么互动？讲讲接下来的打法，或者唱首歌吧！";
}
