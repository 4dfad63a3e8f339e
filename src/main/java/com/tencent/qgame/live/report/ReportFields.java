/*
 * Carries one business event for ReportUtil.reportEvent: the constructor takes the event code
 * string, chained setters fill the rest, and reportEvent copies the public fields into a JSON
 * object that is buffered and sent in batches. Fields left null drop out of that JSON, because
 * JSONObject.put with a null value removes the key.
 */
package com.tencent.qgame.live.report;

public class ReportFields {
    public static final String START_WEBVIEW = "14010101";       // 打开WebView
    public static final String PAGE_FINISH = "14010102";         // WebView加载页面完毕
    public static final String NOT_NETWORK = "14010103";        // 无网络
    public static final String APPLY_LIVE = "14010202";         // WebView请求开播
    public static final String START_VIDEO_RECORDER = "14010203";       // WebView请求打开摄像头
    public static final String START_PUSH = "14010204";     // 开始推流到腾讯云
    public static final String START_LIVE_BROADCAST = "14010201"; // 开始直播
    public static final String START_LIVE_ROOM = "14010205";          // 开启连麦
    public static final String LIVE_NOT_NETWORK = "14010206";               //没有网络
    public static final String LIVE_END = "14010302";       // 直播异常结束

    public static final String STOP_LIVE_BROADCAST = "14010301";  // 主动停止直播
    public String operId;                       // 操作ID
    public String flagInfo;                     // 说明字段
    public String flagType;                     // 无用字段
    public String failFlag;                     // 1:成功, 2:失败
    public String gameId;                       // 游戏ID
    public String appVersion;                   // APP版本号
    public String roomId;                       // 房间号（pc端）
    public String roomText;                     // 无用字段
    public String operModule;                   // 无用字段
    public String pageId;                       // 页面id
    public String operType;                     // 无用类型
    /**
     * Thirty-one slots, which reportEvent writes as ext0 to ext30.
     */
    public String[] extras = new String[31];

    // 登录状态
    public int loginType;                       // 登录状态

    /**
     * operId here is one of the event code strings above, not one of the int codes in ErrorFields.
     */
    public ReportFields(String operId) {
        this.operId = operId;
    }

    public ReportFields setExtra0(String extra0) {
        this.extras[0] = extra0;
        return this;
    }

    /**
     * Copies by position and stops at the shorter of the two lengths, so arguments past slot 30
     * are dropped and slots past the last argument keep their old values; e.g. three arguments
     * fill extras[0] to extras[2] only.
     */
    public ReportFields setExtraMuti(String... exts) {
        int numToCopy = exts.length;
        int colNum = this.extras.length;
        for (int i = 0; i < numToCopy && i < colNum; i++) {
            this.extras[i] = exts[i];
        }
        return this;
    }

    public ReportFields setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ReportFields setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public ReportFields setFlagInfo(String flagInfo) {
        this.flagInfo = flagInfo;
        return this;
    }
}
