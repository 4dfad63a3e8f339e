/*
 * Collects the string keys and integer codes shared by the IPC code of the live SDK. The string
 * keys name fields that travel with a command, such as account tokens, screen size, share details
 * and live state; no two keys share a value. The integer constants form two groups: result codes
 * from 1000 upward and message kinds from 1 to 5.
 */
package com.tencent.qgame.livesdk.ipc;

public class IPCLiveConstant {
    public static final String KEY_SAMPLE_RATE_INHZ = "sampleRateInHz";
    public static final String KEY_DANMAKU = "danmaku";
    public static final String KEY_SCENES = "scenes";
    /**
     * cmd, request, response and bigData name the slots for a command and its payloads, and are
     * kept apart from the field keys that follow.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_REQUEST_DATA = "request";
    public static final String KEY_RESPONSE_DATA = "response";
    public static final String KEY_BIG_DATA = "bigData";
    public static final String KEY_PRIVACY_URI = "privacyUri";
    public static final String KEY_PRIVACY_NOTICE = "privacyNotice";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_ENVIRONMENT_TYPE = "environmentType";
    public static final String KEY_CAPTURE_TYPE = "captureType";
    /**
     * The value is title, and lookups must use that exact string.
     */
    public static final String KEY_TITEL = "title";
    public static final String KEY_IS_LIVE = "isLive";
    public static final String KEY_DANMAKU_ENABLE = "danmakuEnable";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_OPENID = "openId";
    /**
     * failcode is its own key, separate from errorCode below, so reading one never returns a value
     * stored under the other.
     */
    public static final String KEY_FAIL_CODE = "failcode";
    public static final String KEY_IS_GLTHREAD = "isGlThread";
    public static final String KEY_APPID = "appId";
    public static final String KEY_PID = "pid";
    public static final String KEY_WNSID = "wnsId";
    public static final String KEY_SCREEN_WIDTH = "screenWidth";
    public static final String KEY_SCREEN_HEIGHT = "screenHeight";
    public static final String KEY_IS_NEED_JUDGE = "isNeedJudge";
    public static final String KEY_GAMEID = "gameId";
    public static final String KEY_SHARE_DSCRIPTION = "shareDescription";
    public static final String KEY_SHARE_TARGETURL = "shareTargetUrl";
    public static final String KEY_SHARE_IMAGEURL = "shareImageUrl";
    public static final String KEY_SHARE_TITLE = "shareTitle";
    public static final String KEY_WEBVIEW_SHARE = "webviewShare";
    public static final String KEY_WEBVIEW_STATUS = "webviewStatus";
    public static final String KEY_WEBVIEW_TYPE = "webviewType";


    public static final String KEY_LIVE_STATE = "liveState";

    public static final String KEY_SHARE = "share";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";
    public static final String KEY_DESC = "description";

    /**
     * Success and failure share one numeric range: 1000 means success, 1001 timeout and 1002
     * unbind. A single int can therefore carry either outcome and is tested by equality.
     */
    public static final int CODE_SUC = 1000;
    public static final int FAIL_CODE_TIMEOUT = 1001;
    public static final int FAIL_CODE_UNBIND = 1002;

    // ipc
    public static final int MSG_REGISTER_SERVICE = 0x1;
    /**
     * Together with MSG_REGISTER_SERVICE above, the message kinds are the consecutive values 1 to
     * 5, each distinct, so one int picks exactly one kind without overlapping the 1000-range
     * result codes.
     */
    public static final int MSG_UNREGISTER_SERVICE = 0x2;
    public static final int MSG_CLIENT_REQ = 0x3;
    public static final int MSG_SERVER_RSP = 0x4;
    public static final int MSG_SERVER_PUSH = 0x5;

}
