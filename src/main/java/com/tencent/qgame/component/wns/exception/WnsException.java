/*
 * Describes a failed WNS request: result code, message, service cmd and any decoded result
 * payload, plus a public Intent slot that callers may attach. The constants group known server
 * codes in the 3xxxxx range and local coder codes 1000 to 1003.
 */
package com.tencent.qgame.component.wns.exception;

import android.content.Intent;

/**
 * Wns请求包返回异常包括Http请求的异常或者Wns返回包的结果码异常
 */
public class WnsException extends Exception {

    //错误码定义
    public static final int ECODE_PGG_INVALID_PARAM = 300400;//用户信息参数错误:非法参数,比如编码解码错误

    public static final int ECODE_PGG_USER_PROFILE_NICK_EXISTED = 300614;//设置昵称,昵称已存在
    public static final int ECODE_PGG_NICK_INCLUDE_ILLEAGLE_UTF8_CHAR_ERROR = 300619;//昵称包含非法的 utf8 字符
    public static final int ECODE_PGG_USER_PROFILE_SEND_VERIFY_CODE_FAILED = 300620;//发送验证码失败
    public static final int ECODE_PGG_USER_PROFILE_CHECK_VERIFY_CODE_FAILED = 300621;//检验用户验证码失败
    public static final int ECODE_PGG_USER_PROFILE_VERIFY_CODE_OUT_OF_TIME = 300622;//检验用户验证码过期
    public static final int ECODE_PGG_USER_PROFILE_DO_NOT_NEED_BIND_MOBILE_AGAIN = 300623;//手机号码已绑定对应 uin
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_HAS_BINDED = 300624;//设置手机号,手机号绑定已经存在
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_FROMAT_ILLEGAL = 300625;//手机号格式非法
    public static final int ECODE_PGG_USER_PROFILE_UPDATE_NICK_TOO_SOON = 300626;//修改过于频繁
    public static final int ECODE_PGG_USER_PROFILE_NICK_TOO_LONG = 300627;//昵称过长

    public static final int ECODE_INVALID_LOGIN_TYPE = 301601;//非法登录类型
    public static final int ECODE_OPENID_UID_NONMATCH = 301602;//openid与uid不匹配
    public static final int ECODE_QQ_ACCESS_TOKEN_ERROR = 301603;//QQ accessToken过期
    public static final int ECODE_WX_ACCESS_TOKEN_ERROR = 301604;//WX accessToken过期
    public static final int ECODE_REFRESH_TOKEN_TIMEOUT = 301605;//刷新token超时

    public static final int ECODE_PGG_ANCHOR_GAME_UIN_BIND_BEFORE = 384101;//游戏角色重复绑定
    public static final int ECODE_PGG_ANCHOR_GAME_CHECK_OPENID_FAILED = 384102;//OPENID校验失败
    public static final int ECODE_PGG_ANCHOR_GAME_GAME_ROLE_NOT_EXIST = 384103;//游戏角色不存在
    public static final int ECODE_PGG_ANCHOR_GAME_BIND_COUNT_REACH_LIMIT = 384104;//绑定角色个数超过限制

    public static final int ECODE_SECURE_CENTER_ILLEAGLE_ERROR = 320001;//安全不合法错误码

    public static final int ERROR_PGG_SMS_DAILY_LIMIT_REACHED = 363901;//下发短信验证码失败, 超过单日限制次数

    //-------------下面错误码，专属于ProtocalCoder，跟wns错误码不一样
    public static final int ERR_CODE_ENCODE_REQUEST_NULL = 1000;//打包空包体
    /**
     * These values match WnsHttpException's ERR_CODE constants 1000 to 1003, so a code alone does
     * not tell which set it came from.
     */
    public static final int ERR_RSPONSE_PACKAGE = 1001;//解包异常
    public static final int ERR_HTTP_FAIL = 1002;//网络错误
    public static final int ERR_RESPONSE_EMPTY = 1003;//网络结果为空

    private int errorCode;
    private String errMsg;
    private String cmd;
    private Object resultData;
    /**
     * Public and not set by any constructor here, so it stays null unless a caller assigns it.
     */
    public Intent extraIntent;

    /**
     * The no-arg and message-only constructors leave errorCode at 0 and leave cmd, errMsg and
     * resultData null.
     */
    public WnsException() {
        super();
    }

    public WnsException(String detailMessage) {
        super(detailMessage);
    }

    public WnsException(int errorCode, String errMsg, String cmd, Object resultData) {
        // The message packs all three fields. For example, cmd "a.b", code 301603 and msg
        // "expired" give "WnsException cmd=a.b,errCode=301603,errMsg=expired". getMessage returns
        // this text, while toString builds its own form.
        super("WnsException cmd=" + cmd + ",errCode=" + errorCode + ",errMsg=" + errMsg);
        this.errorCode = errorCode;
        this.errMsg = errMsg;
        this.cmd = cmd;
        this.resultData = resultData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public Object getResultData() {
        return resultData;
    }

    @Override
    public String toString() {

        // Omits the class name and stack. The example above yields "cmd=a.b, errorCode=301603,
        // errorMsg=expired"; after the no-arg constructor it yields "cmd=null, errorCode=0,
        // errorMsg=null".
        StringBuilder result = new StringBuilder();
        result.append("cmd=")
                .append(cmd)
                .append(", errorCode=")
                .append(errorCode)
                .append(", errorMsg=")
                .append(errMsg);

        return result.toString();
    }
}
