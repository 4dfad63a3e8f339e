/*
 * Names the commands passed between the processes of the live SDK as string constants. Fields
 * named IPC_CMD_ hold plain command names. Values that begin with push_ mark notices sent to the
 * streamer side or the web view, as their own comments say. Every value here is distinct, so a
 * received string matches at most one constant. Matching is by string content, so both sides must
 * agree on the value, not the field name.
 */
package com.tencent.qgame.livesdk.ipc;

public class CommandConstant {
    public static final String IPC_CMD_FRAME_UPDATE = "frameUpdate";
    public static final String IPC_CMD_INIT_PRIVACY_MODE = "initPrivacyMode";
    public static final String IPC_CMD_SEND_AUDIO_DATA = "sendAudioData";
    public static final String IPC_CMD_START_LIVE = "startLive";
    public static final String IPC_CMD_SET_ENVIRONMENT_TYPE = "setEnvironmentType"; // 设置直播环境
    public static final String IPC_CMD_PAUSE_LIVE = "pauseLive";
    public static final String IPC_CMD_RESUME_LIVE = "resumeLive";
    public static final String IPC_CMD_END_LIVE = "endLive";
    public static final String IPC_CMD_DO_ON_CREATE = "doOnCreate";
    public static final String IPC_CMD_DO_ON_BACK_PRESSED = "doOnBackPressed";
    public static final String IPC_CMD_DO_ON_RESUME = "doOnResume";
    public static final String IPC_CMD_DO_ON_PAUSE = "doOnPause";
    public static final String IPC_CMD_DO_ON_DESTROY = "doOnDestroy";
    public static final String IPC_CMD_SET_SHARE_LISTENER = "setShareListener"; // 分享监听
    /**
     * Unlike its neighbours, this value starts with a capital letter and has no set prefix, so it
     * matches only when written exactly like this.
     */
    public static final String IPC_CMD_COMMENT_RECEIVE_LISTENER = "CommentReceiveListener"; //弹幕接收监听
    public static final String IPC_CMD_SET_ERROR_CODE_LISTENER = "setErrorCodeListener"; // 错误监听
    public static final String IPC_CMD_TEAR_DOWN = "tearDown"; // 销毁
    public static final String IPC_CMD_RESET = "reset"; // 重置
    public static final String IPC_CMD_SET_DANMAKU_ENABLE = "setDanmakuEnable"; // 设置弹幕是否可用
    public static final String IPC_CMD_UPDATE_USER_ACCOUNT = "updateUserAccount"; // update openid token
    public static final String IPC_CMD_SETUP = "setup"; // setup 相机信息
    public static final String IPC_CMD_HIDE_CAMERA = "hideCamera"; // 隐藏相机预览
    public static final String IPC_CMD_SHOW_CAMERA = "showCamera"; // 显示相机预览
    /**
     * The value reads Status where the field name reads State, and it differs from
     * push_liveStateChanged below, so the two cannot be confused.
     */
    public static final String IPC_CMD_SET_LIVE_STATE_CHANGED_LISTENER = "setLiveStatusChangedListener";
    public static final String IPC_CMD_SET_SHARE_INFO = "setShareInfo"; // 设置分享信息
    public static final String IPC_CMD_SHARE_LIVE_BROADCAST = "shareLiveBroadcast"; // 分享直播广播

    public static final String IPC_CMD_WEBVIEW_STATUS_CHANGED = "webviewStatusChanged"; // webview状态变化
    public static final String IPC_CMD_WEBVIEW_OPEN_LIVE = "webviewOpenLive"; // 打开直播
    public static final String IPC_CMD_WEBVIEW_STOP_LIVE = "webviewStopLive"; // 停止直播
    /**
     * This is the request half of a pair: its value is webviewLiveStatus with no Get, and the
     * answer uses responseWebviewLiveStatus on the next line.
     */
    public static final String IPC_CMD_WEBVIEW_GET_LIVE_STATUS = "webviewLiveStatus"; // webview获取直播状态
    public static final String IPC_CMD_WEBVIEW_RESPONSE_LIVE_STATUS = "responseWebviewLiveStatus"; // 响应webview获取直播状态
    public static final String IPC_CMD_TEST_BUGLY_REPORT = "testBuglyReport"; // buglyReport

    /**
     * The four Apollo pushes share the push_apollo prefix and differ only in the action word:
     * Setup, Start, Stop or Reset.
     */
    public static final String IPC_PUSH_APOLLO_SETUP = "push_apolloSetup"; // 通知主播端进行ApolloSetup
    public static final String IPC_PUSH_APOLLO_START = "push_apolloStart"; // 通知主播端进行ApolloStart
    public static final String IPC_PUSH_APOLLO_STOP = "push_apolloStop"; // 通知主播端进行ApolloStop
    public static final String IPC_PUSH_APOLLO_RESET = "push_apolloReset"; // 通知主播端进行ApolloReset
    public static final String IPC_PUSH_SHARE_INFO = "push_shareInfo"; // 设置分享信息相关
    public static final String IPC_PUSH_DANMAKU_ON_LOADED = "push_danmakuOnLoaded"; // 弹幕加载完成
    public static final String IPC_PUSH_ERROR_CODE_CHANGED = "push_errorCodeChanged"; // 错误码变更
    public static final String IPC_PUSH_START_LIVE_INFO = "push_startLiveInfo"; // 开始直播信息
    public static final String IPC_PUSH_END_LIVE_INFO = "push_endLiveInfo"; // 结束直播信息
    public static final String IPC_PUSH_LIVE_STATE_CHANGED = "push_liveStateChanged"; // 主播端直播状态变化
    public static final String IPC_PUSH_WEBVIEW_LIVE_STATUS = "push_webviewLiveStatus"; // 通知webview直播状态
    /**
     * Push counterpart of webviewStatusChanged above; the two values differ only by the push_
     * prefix.
     */
    public static final String IPC_PUSH_WEBVIEW_STATUS_CHANGED = "push_webviewStatusChanged"; // 通知webview状态变化
    public static final String IPC_PUSH_LIVE_STOP_PAGE = "push_liveStop"; // 通知直播已停止
    /**
     * Push counterpart of pauseLive; the value is that command's value with push_ added in front.
     */
    public static final String IPC_PUSH_PAUSE_LIVE = "push_pauseLive"; // 通知主播端暂停直播
}
