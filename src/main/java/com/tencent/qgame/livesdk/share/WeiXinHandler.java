/*
 * Routes responses from the WeChat SDK, and the synthetic one from ShareWX.checkWXInstall, to
 * callbacks held by the WeiXinManager singleton. onResp dispatches on response type: 1 goes to the
 * auth handler, 2 goes to the send-message handler, and any other type is ignored. Each handler
 * maps the SDK errCode to a call on the registered callback and then clears that callback on the
 * manager. A callback therefore answers at most one response.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.qgame.live.util.LiveLog;

public class WeiXinHandler {

  public static final String TAG = "WX.WeiXinHandler";

  private Context mContext;
  public WeiXinHandler(Context context) {
    // Keeps the application context, so looking up the manager never holds on to an Activity.
    this.mContext = context.getApplicationContext();
  }

  /**
   * 处理微信回调
   */
  public void onResp(BaseResp resp) {
    if (resp != null) {
      LiveLog.d(TAG, "wexin onResp paramType=" + resp.getType() + ",errCode=" + resp.errCode + ",errStr=" + resp.errStr);

      int type = resp.getType();
      switch (type) {
        case 1: // 授权
          // The instanceof check guards the cast, so a response of type 1 with another class is
          // ignored.
          if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            handlerWXAuthResp(authResp);
          }
          break;

        case 2: // 发送消息
          if (resp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp sendMsgResp = (SendMessageToWX.Resp) resp;
            handlerSendMessageToWXResp(sendMsgResp);
          }
          break;

        default:
          break;
      }
    } else {
      LiveLog.d(TAG, "wexin onResp is null");
    }
  }

  public void handlerWXAuthResp(SendAuth.Resp resp) {

    WeiXinManager manager = WeiXinManager.getInstance(mContext);
    WXAuthCallback callback = manager.getWxAuthCallback();
    if (callback != null) {
      if (resp.errCode == 0) {
        String code = resp.code;
        String state = resp.state;
        String lang = resp.lang;
        String country = resp.country;

        // Compares with the state made by the last sendAuthRequest; a mismatch is reported as 104
        // with an empty code.
        if (TextUtils.equals(state, manager.getAuthRequestState())) {
          callback.onAuthFinished(0, "user auth ok", code);
        } else {
          callback.onAuthFinished(104, "user auth state error", "");
        }
      } else if (resp.errCode == -4) {
        callback.onAuthFinished(105, "user auth denied", "");
      } else if (resp.errCode == -2) {
        callback.onAuthFinished(100, "user auth cancel", "");
      } else {
        callback.onAuthFinished(102, "user auth other errCode=" + resp.errCode, "");
      }
    }
    // Cleared even when no callback was set, so a later response cannot reach an earlier caller.
    manager.removeWxAuthCallback();
  }

  public void handlerSendMessageToWXResp(SendMessageToWX.Resp resp) {
    final WeiXinManager manager = WeiXinManager.getInstance(mContext);
    WXSendMessageCallback callback = manager.mWXSendMessageCallback;
    if (callback != null) {
      if (resp.errCode == 0) {
        callback.onComplete();
      } else if (resp.errCode == -2) {
        callback.onCancel();
      } else {
        callback.onError(resp.errCode, resp.errStr);
      }
    }
    // Cleared after every send-message response, so each share must register its callback again.
    manager.mWXSendMessageCallback = null;
  }
}
