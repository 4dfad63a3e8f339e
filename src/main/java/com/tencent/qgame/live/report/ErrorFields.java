/*
 * Holds one error report: chained setters fill the error type, code, message, requested interface
 * and operation id and result, and ReportUtil.reportErrorMessage copies the public fields into a
 * JSON object that it sends at once. There, null or empty strings are written as empty strings,
 * except flagType, and the ten extras become the keys ext0 to ext9. The static int constants name
 * values for errorType, operId and operResult.
 */
package com.tencent.qgame.live.report;

import java.io.Serializable;

public class ErrorFields implements Serializable {
    public static final int ERROR_TYPE_UNKNOWN = 0;    // 其他未知错误
    public static final int ERROR_TYPE_WNS = 1;        // WNS接口异常
    public static final int ERROR_TYPE_HTTP = 2;       // HTTP错误
    public static final int ERROR_TYPE_SERVER = 3;     // 业务后台错误
    public static final int ERROR_TYPE_TX_CLOUD = 4;   // 腾讯云相关错误
    public static final int ERROR_TYPE_APP = 5;        // APP行为错误
    public static final int ERROR_TYPE_CANCEL = 6;     // 用户取消操作
    public static final int ERROR_TYPE_ILLEGAL_PROCESS = 7;  // 进程存在, 但是前后台业务异常
    public static final int  ERROR_TYPE_ACCOUNT = 8;  // 账户相关

    public static final int PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE = -1000;


    public static final int GLES30_GRABBER_ERRORF = 2002;

    public int errorType; // 错误类型
    public int errorCode; // 错误码

    public String errorMsg; // 错误信息

    public int operId = 0; // 操作id
    public int operResult = 0; // 操作结果

    public String requestCmd; // 请求的接口名字

    // 登录状态
    public int loginType; // 登录状态
    public String uid; // 账号id

    /**
     * Fixed at ten slots; reportErrorMessage writes every slot, so unfilled slots go out as empty
     * strings.
     */
    public String[] extras = new String[10];

    public String flagType; // 无用字段
    public String gameId; // 游戏ID
    public String appVersion; // APP版本号
    public String pid; // 唯一标识id
    public String sid; // 流id
    public String push_url; // 推流地址
    public String openId; // 微信或者QQ openId

    public static final int OPER_ID_START_LIVE = 1;   // 开播操作
    public static final int OPER_ID_STOP_LIVE = 2;    // 下播操作
    public static final int OPER_ID_SERVER_REQUEST = 3; // 请求后台
    public static final int OPER_ID_LONG_INTERVAL_FRAME_DETECT_REPORT=2000;// 上报
    public static final int OPER_ID_LIVE_END_STAT=2001;// 上报

    public static final int OPER_RESULT_SUCCESS = 1;    // 操作成功
    public static final int OPER_RESULT_FAILED = 2;     // 操作失败

    public static final String LIVE_PROCESS_SP_NAME = "live_process_sp";
    public static final String KEY_LIVE_KILL_TYPE = "live_kill_type";

    public static final int LIVE_PROCESS_DEFAULT = 0;           // 无效状态
    public static final int LIVE_PROCESS_KILL_BY_GAME = 1;      // 游戏有调用杀死语音进行的操作
    public static final int LIVE_PROCESS_KILL_BY_SYSTEM = 2;    // 直播进程被系统杀死

    public ErrorFields() {

    }

    /**
     * Only the type is set here; the other ints keep 0 until a setter runs, so a report built from
     * this alone carries an error_code, oper_id and oper_result of 0.
     */
    public ErrorFields(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * ErrorFields(ERROR_TYPE_HTTP).setErrorCode(404).setErrorMsg(msg).
     */
    public ErrorFields setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorFields setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorFields setRequestCmd(String requestCmd) {
        this.requestCmd = requestCmd;
        return this;
    }

    public ErrorFields setOperId(int operId) {
        this.operId = operId;
        return this;
    }

    public ErrorFields setOperResult(int operResult) {
        this.operResult = operResult;
        return this;
    }
}
