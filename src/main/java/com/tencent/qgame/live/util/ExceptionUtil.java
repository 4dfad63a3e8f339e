/*
 * Maps numeric error codes to display messages for the live push flow. A static block fills one
 * SparseArray with 29 entries: the 361xxx live-service codes declared as constants here, plus
 * -1301 to -1310 from the cloud push SDK. getErrorMsg prefers a non-empty message supplied by the
 * caller and falls back to the table otherwise, so the table only matters when the caller has no
 * text of its own.
 */
package com.tencent.qgame.live.util;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 错误码解析
 */
public class ExceptionUtil {
    // Live 系统内部错误
    public static final int ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR = 361001;
    // Live 推流地址申请失败
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED = 361002;
    // Live 推流地址续期失败
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED = 361003;
    // 节目开播失败
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED = 361004;
    // 节目结束失败
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED = 361005;
    // uid不合法
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_UID = 361006;
    // appid不合法
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_APPID = 361007;
    // 获取当前节目信息失败
    public static final int ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED = 361008;
    // 该节目id不是待直播状态
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS = 361009;
    // 该节目id不是正在直播状态
    public static final int ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE = 361010;
    // 查询用户角色失败
    public static final int ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED = 361011;
    // game_id不合法
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID = 361012;
    // 上行CU容量超限
    public static final int ECODE_PGG_LIVE_UTILITY_CU_LIMIT = 361013;
    // 请求超时
    public static final int ECODE_PGG_LIVE_UTILITY_TIME_OUT = -361014;
    // 参数无效
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PARAM = 361015;
    // 拉取配置失败
    public static final int ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED = 361016;
    // 无效的登录态类型(非手Q)
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE = 361017;
    // 用户权限不足(被封禁)
    public static final int ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED = 361018;
    // 不在白名单
    public static final int ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST = 361019;

    //region 直播sdk报错码
    private static final SparseArray<String> sparseArray = new SparseArray<String>(32);

    static {
        //直播业务相关
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR, "系统内部错误");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED, "推流地址申请失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED, "推流地址续期失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED, "节目开播失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED, "节目结束失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_UID, "uid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_APPID, "appid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED, "获取当前节目信息失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS, "该节目id不是待直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE, "该节目id不是正在直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED, "查询用户角色失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID, "game_id不合法");
        // This is the only entry whose text is a friendly sentence rather than a bare description.
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_CU_LIMIT, "哎呀，直播人太多啦，服务器在闹脾气呢，请等会儿再过来直播吧~");
        // The timeout code is negative (-361014), unlike its 361xxx neighbours. A lookup with
        // 361014 misses the table and gets no text.
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_TIME_OUT, "请求超时");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PARAM, "参数无效");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED, "拉取配置失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE, "无效的登录态类型(非手Q)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED, "用户权限不足(被封禁)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST, "不在白名单");

        //腾讯云
        sparseArray.put(-1301, "打开摄像头失败");
        // These push SDK codes are literal negatives with no named constants. Callers must pass
        // the raw SDK code unchanged for the lookup to hit.
        sparseArray.put(-1302, "打开麦克风失败");
        sparseArray.put(-1303, "视频编码失败");
        sparseArray.put(-1304, "音频编码失败");
        sparseArray.put(-1305, "不支持的视频分辨率");
        sparseArray.put(-1306, "不支持的音频采样率");
        sparseArray.put(-1307, "网络断连,且经三次抢救无效,可以放弃治疗");
        sparseArray.put(-1308, "启动截屏失败");
        sparseArray.put(-1309, "当前设备不支持截屏");
        sparseArray.put(-1310, "当前录屏被其他应用中断");
    }
    //endregion

    public static String getErrorMsg(int errCode, String errMsg) {
        // SparseArray.get returns null for a code that was never registered, so out starts as null
        // for unknown codes.
        String out = sparseArray.get(errCode);
        // Caller text overrides the table. getErrorMsg(361002, "x") returns "x", while
        // getErrorMsg(361002, null) or (361002, "") returns the table text.
        if (!TextUtils.isEmpty(errMsg)) {
            out = errMsg;
        }
        // This can be null when the code is unregistered and errMsg is null or empty, e.g.
        // getErrorMsg(999, null).
        return out;
    }
}
