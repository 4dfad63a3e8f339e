/*
 * Maps login result codes to the toast text shown to the user. Success, user cancellation and
 * denied authorization give empty text, so callers can skip the toast. Codes without their own
 * case, including ERR_OTHER and the QQ decode error, fall back to the generic failure message.
 */
package com.tencent.qgame.livesdk.share;

public class LoginResultCode {
    public static final int SUCCESS = 0;
    public static final int ERR_USER_CANCEL = 100;
    public static final int ERR_REGISTER_EXCEPTION = 101;
    public static final int ERR_OTHER = 102;
    public static final int ERR_WX_NOT_INSTALLED = 103;
    public static final int ERR_WX_STATE_CHECK_FAIL = 104;
    public static final int ERR_WX_USER_DENIED = 105;

    public static final int ERR_QQ_DECODE_LOGIN_INFO = 110;
    
    public static String getLoginTips(int code){
    	String tips = "";
    	switch (code) {
		case LoginResultCode.SUCCESS:
			tips = "";
			break;
		case LoginResultCode.ERR_REGISTER_EXCEPTION:
			tips = "登录失败,稍后再试";
			break;
		case LoginResultCode.ERR_WX_NOT_INSTALLED:
			tips = "微信未安装";
			break;
		case LoginResultCode.ERR_WX_USER_DENIED: // 用户拒绝授权
		case LoginResultCode.ERR_USER_CANCEL: // 用户取消
			tips = "";
			break;
		default:
			tips = "登录失败";
			break;
		}
    	return tips;
    }
}
