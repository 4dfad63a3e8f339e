/*
 * Process-wide holder of the registered IWXAPI, the response handler and the pending auth and
 * share callbacks. getInstance creates the singleton on first use, which registers the app id from
 * AccountManager with the SDK; Context arguments passed after that are ignored. sendAuthRequest
 * stores the auth callback and a random state string. WeiXinHandler later checks the response's
 * state against that string and clears the callback. Share callbacks live in the public
 * mWXSendMessageCallback field and are cleared in the same way.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.security.SecureRandom;

public class WeiXinManager {
  public static final String TAG = "WX.WeiXinManager";

  //registerApp
  private static volatile WeiXinManager mWeiXinManager;
  private Context mContext;
  private IWXAPI weixinApi;
  private WeiXinHandler mWeiXinHandler;

  //auth request
  private WXAuthCallback mWXAuthCallback; //auth request callback

  public static final String WEIXIN_SCOPE_BASE = "snsapi_base";
  public static final String WEIXIN_SCOPE_USERINFO = "snsapi_userinfo";
  public static final String WEIXIN_SCOPE_FRIEND = "snsapi_friend";
  public static final String WEIXIN_SCOPE_MESSAGE = "snsapi_message";
  private String mRequestState; //auth request

  //send message request(share)
  public WXSendMessageCallback mWXSendMessageCallback;

  private WeiXinManager(Context context) {
    // Keeps the context given to the first getInstance call; the handler gets the application
    // context instead.
    this.mContext = context;
    mWeiXinHandler = new WeiXinHandler(mContext.getApplicationContext());
    registerToWeiXin();
  }

  private void registerToWeiXin() {
    //registerApp
    weixinApi = WXAPIFactory.createWXAPI(mContext, AccountManager.getInstance().getAppId(), true);
    // Registers the same app id used to create the API, so later requests are sent under that id.
    weixinApi.registerApp(AccountManager.getInstance().getAppId());
  }

  public static WeiXinManager getInstance(Context context) {
    if (mWeiXinManager == null) {
      synchronized (WeiXinManager.class) {
        // Checked again under the class lock, so two threads racing through the first check still
        // create only one instance.
        if (mWeiXinManager == null) {
          mWeiXinManager = new WeiXinManager(context);
        }
      }
    }
    return mWeiXinManager;
  }

  public boolean isInstalledWX() {
    boolean isUsable = false;
    if (weixinApi != null) {
      isUsable = weixinApi.isWXAppInstalled();
    }
    return isUsable;
  }

  public IWXAPI getWeiXinApi() {
    // Registers again if the API was never created, using the same class lock as getInstance.
    if (weixinApi == null) {
      synchronized (WeiXinManager.class) {
        if (weixinApi == null) {
          registerToWeiXin();
        }
      }
    }
    return weixinApi;
  }

  public WeiXinHandler getWeiXinHandler() {
    return mWeiXinHandler;
  }

  private String createAuthRequestState() {
    // A fresh value for each request, so a response to an earlier auth request fails the state
    // check in WeiXinHandler.
    mRequestState = String.valueOf(new SecureRandom().nextDouble());
    return mRequestState;
  }

  public String getAuthRequestState() {
    return mRequestState;
  }

  /**
   * 发起授权请求
   */
  public void sendAuthRequest(String scope, WXAuthCallback wxAuthCallback) {
    LiveLog.d(TAG, "send authAuthReq start");
    // Stored before the install check, so on the early 103 return the callback stays set until
    // WeiXinHandler clears it.
    mWXAuthCallback = wxAuthCallback;
    if (!isInstalledWX()) {
      wxAuthCallback.onAuthFinished(103, "may be not install wexin app", "");
      return;
    }
    SendAuth.Req req = new SendAuth.Req();
    req.scope = scope;
    req.state = createAuthRequestState();
    boolean sendSuc = weixinApi.sendReq(req);
    // sendReq returning false is reported with the same 103 code as a missing app.
    if (!sendSuc) {
      LiveLog.d(TAG, "send authAuthReq fail,may be not install wexin app");
      wxAuthCallback.onAuthFinished(103, "send authAuthReq fail,may be not install wexin app", "");
    }
  }

  public WXAuthCallback getWxAuthCallback() {
    return mWXAuthCallback;
  }

  public void removeWxAuthCallback() {
    mWXAuthCallback = null;
  }
}
