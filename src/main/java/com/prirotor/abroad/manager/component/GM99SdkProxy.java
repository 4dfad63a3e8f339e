package com.prirotor.abroad.manager.component;

import android.app.Activity;
import android.content.Intent;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.lanrato.sylador.core.api.SylaDorBaseApi;
import com.lanrato.sylador.core.base.BaseSdkApi;
import com.lanrato.sylador.core.callback.SDKCallback;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.config.SDKConfig;
import com.lanrato.sylador.core.route.SylaDorTransfer;
import com.lanrato.sylador.core.share.SocialType;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;
import com.prirotor.abroad.manager.bean.YinPayInfo;
import com.prirotor.abroad.manager.callback.YinSdkCallback;
import com.prirotor.abroad.manager.e.YinLog;
import com.prirotor.abroad.manager.exception.YinException;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The component YinSdkProxy loads (manifest meta-data "proxied"): hands each of the game's SDK
 * calls to the publisher SDK, SylaDorTransfer.getSylaDorApi(SDKConfig.PTCODE), and each result
 * back to the game's Lua side through YinSdkCallback. The SDK is created and initialised as the
 * game activity is created.
 */
public class GM99SdkProxy extends YinSdkProxy {
    public static final String TAG = "[ " + GM99SdkProxy.class.getSimpleName() + " ]";
    private static final String SHARE_CALLBACK = String.valueOf(Natives.CMD_37_FACEBOOK_SHARE_CALLBACK);
    private static final String FBFRIENDS_INFO_CALLBACK = String.valueOf(Natives.CMD_37_FBFRIENDS_INFO_CALLBACK);

    private SylaDorBaseApi api;

    @Override
    public void onCreate(Activity activity) throws YinException {
        try {
            api = SylaDorTransfer.getSylaDorApi(SDKConfig.PTCODE);
        } catch (RuntimeException e) {
            throw new YinException(TAG, " the " + SDKConfig.PTCODE + " SDK could not be created.", e);
        }
        api.onCreate(activity);
        api.sqSDKInit(activity, resultTo("sqSDKInit", null, null));
    }

    @Override
    public void onStart(Activity activity) {
        if (api != null) {
            api.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (api != null) {
            api.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (api != null) {
            api.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (api != null) {
            api.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (api != null) {
            api.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (api != null) {
            api.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (api != null) {
            api.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (api != null) {
            api.onNewIntent(activity, intent);
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> info) {
        api.sqSDKInit(activity, resultTo("sqSDKInit", null, null));
    }

    @Override
    public void autoLogin(Activity activity) {
        api.sqSDKAutoLogin(activity, resultTo("sqSDKAutoLogin",
                LuaCmdUtil.CMD_37_LOGIN_SUCCESS, LuaCmdUtil.CMD_37_LOGIN_FAILURE));
    }

    @Override
    public void logout(Activity activity) {
        api.sqSDKLogout(activity, resultTo("sqSDKLogout",
                LuaCmdUtil.CMD_37_LOGOUT_SUCCESS, LuaCmdUtil.CMD_37_LOGOUT_FAILURE));
    }

    @Override
    public void userCenter(Activity activity) {
        api.sqSDKPresentUserCenterView(activity, viewTo("userCenter"));
    }

    @Override
    public void customerServiceChat(Activity activity) {
        api.sqSDKPresentOnlineChatView(activity);
    }

    @Override
    public void customerServiceFAQ(Activity activity) {
        api.sqSDKPresentFAQView(activity, viewTo("customerServiceFAQ"));
    }

    @Override
    public void exit(Activity activity) {
        unhandled("exit");
    }

    @Override
    public void switchAccount(Activity activity) {
        unhandled("switchAccount");
    }

    @Override
    public void actionUpload(Activity activity, String jsonStr) {
        JSONObject event = params(jsonStr);
        sdk().sqSDKTrackGameEvent(event.optString("eventType"), event.optString("eventName"), event.optString("eventValue"));
    }

    /**
     * The game's order, signed by its pay server (outTradeNo, the game's order number, and its pay
     * token), bought through the SDK; the result reaches Lua as 373002 with the code the game's
     * sign failures send: 0 paid, 1 unpaid, cancelled or failed.
     */
    @Override
    public void startPay(Activity activity, YinPayInfo payInfo, String outTradeNo, String payToken) {
        JsonObject role = new JsonObject();
        role.addProperty("roleId", payInfo.roleId);
        role.addProperty("roleName", payInfo.roleName);
        role.addProperty("roleLevel", String.valueOf(payInfo.roleLevel));
        api.sqSDKInAppPurchase(activity, payInfo.productId, String.valueOf(payInfo.price), String.valueOf(payInfo.serverId),
                role.toString(), payInfo.privateField, outTradeNo, payToken,
                resultTo("startPay", LuaCmdUtil.CMD_37_PAY, LuaCmdUtil.CMD_37_PAY));
    }

    @Override
    public void share(Activity activity, String shareParamJson) {
        JSONObject share = params(shareParamJson);
        SocialType type = "messenger".equalsIgnoreCase(share.optString("type")) ? SocialType.MESSENGER_TYPE : SocialType.FACEBOOK_TYPE;
        sdk().sqSDKShareToSocialAPP(activity, type, share.optString("awardId"), Uri.fromFile(new File(share.optString("picPath"))),
                share.optString("serverId"), share.optString("roleId"), share.optString("roleName"), resultTo("share", SHARE_CALLBACK, SHARE_CALLBACK));
    }

    @Override
    public void socialCenter(Activity activity, String paramsJson) {
        JSONObject role = params(paramsJson);
        api.sqSDKPresentFacebookSocialCenter(activity, role.optString("serverId"), role.optString("roleId"), role.optString("roleName"));
    }

    /** Asks the player's Facebook friends to the game (title and message from the game), through the SDK's Facebook wrapper. */
    @Override
    public void inviteFriends(Activity activity, String paramsJson) {
        JSONObject invite = params(paramsJson);
        JSONArray ids = invite.optJSONArray("friendIds");
        String[] friendIds = new String[ids == null ? 0 : ids.length()];
        for (int i = 0; i < friendIds.length; i++) {
            friendIds[i] = ids.optString(i);
        }
        FacebookWrapper.getInstance().facebookInviteFriends(activity, invite.optString("message"), invite.optString("title"),
                friendIds, fbResultTo("inviteFriends", null));
    }

    /** The player's Facebook friends who play the game, as the SDK's Facebook wrapper reads them. */
    @Override
    public void getFBFriendsInfo(Activity activity) {
        FacebookWrapper.getInstance().facebookGetInGameFriendsInfo(fbResultTo("getFBFriendsInfo", FBFRIENDS_INFO_CALLBACK));
    }

    @Override
    public void getDeepLinkData(Activity activity) {
        unhandled("getDeepLinkData");
    }

    /** A call the publisher SDK is not joined to yet: logged, and the game gets no answer. */
    private void unhandled(String call) {
        YinLog.warn(TAG, call + ": not handed to the " + SDKConfig.PTCODE + " SDK");
    }

    /** Logs the showing and closing of an SDK screen: the game has no command for them. */
    private static ShowViewCallback viewTo(final String call) {
        return new ShowViewCallback() {
            @Override
            public void onViewShow() {
                YinLog.info(TAG, call + " onViewShow");
            }

            @Override
            public void onViewDismiss() {
                YinLog.info(TAG, call + " onViewDismiss");
            }
        };
    }

    private BaseSdkApi sdk() {
        return (BaseSdkApi) api;
    }

    /** The game's JSON parameters; none or unreadable ones read as empty. */
    private static JSONObject params(String json) {
        try {
            return new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (JSONException e) {
            YinLog.warn(TAG, "unreadable parameters " + json);
            return new JSONObject();
        }
    }

    /** Hands a Facebook wrapper result on as an SDK result (to Lua as cmd): code 1 with its data, else the code and message. */
    @SuppressWarnings("rawtypes")
    private FacebookWrapper.FBCallback fbResultTo(final String call, String cmd) {
        final SDKCallback callback = resultTo(call, cmd, cmd);
        return new FacebookWrapper.FBCallback() {
            @Override
            public void onSuccess(Object data) {
                Map<String, String> result = new HashMap<>();
                result.put("data", data instanceof Object[] ? Arrays.deepToString((Object[]) data) : String.valueOf(data));
                callback.onResult(1, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                Map<String, String> result = new HashMap<>();
                result.put("msg", msg);
                callback.onResult(code, result);
            }

            @Override
            public void onCancel() {
                callback.onResult(FacebookWrapper.CANCEL, new HashMap<String, String>());
            }
        };
    }

    /** Logs an SDK result and sends it to Lua: code 1 as success, any other as failure. */
    private SDKCallback resultTo(final String call, final String success, final String failure) {
        return new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                YinLog.info(TAG, call + " code = " + code + " data = " + data);
                if (success == null) {
                    return;
                }
                JsonObject params = new JsonObject();
                // 373002 carries the codes the game's sign failures send: 0 paid, 1 unpaid, cancelled or failed
                params.addProperty("code", LuaCmdUtil.CMD_37_PAY.equals(success) ? (code == 1 ? 0 : 1) : code);
                if (data != null) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        params.addProperty(entry.getKey(), entry.getValue());
                    }
                }
                YinSdkCallback.onActionCallback(code == 1 ? success : failure, params);
            }
        };
    }
}
