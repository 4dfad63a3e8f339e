/*
 * Sends the SDK's business requests to the platform servers and turns each JSON reply into calls
 * on a RequestCallback. Each public method reads the game codes from the SDK config map, the login
 * account from AccountManager and a fresh time stamp. It signs an MD5 of some of those values,
 * puts the fields in a Bundle wrapped as a RequestEntity and posts it through the shared
 * HttpClient. A reply whose "result" is 1 counts as success; other codes and transport errors go
 * to onFailure or onError, with codes that differ between methods. The two event uploads share
 * signedParams for their fields and post for handling the reply.
 */
package com.lanrato.sylador.gm99.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.gm99.config.PlatformEndpoints;

import org.json.JSONObject;

/**
 * ClassName: BusinessCallUtil
 * Function: 封装一些跟业务相关的接口网络请求调用
 */
public class BusinessCallUtil {
    /**
     * Log tag shared by all request logs in this class, including those written inside the
     * anonymous callbacks.
     */
    public static final String TAG = "BusinessCallUtil";

    /**
     * function: 上报进入游戏的服务器和角色信息
     * @param activity  当前activity
     * @param serverId  服务ID
     * @param roleId    角色 ID
     * @param roleName  角色名字
     * @param callback  结果回调
     */
    public static void reportServerCodeAndRoleInfo(final Activity activity, RoleInfo roleInfo,
                                   final RequestCallback<JSONObject> callback) {
        // Server, role ID and role name come from the RoleInfo. The account, game codes and time
        // stamp are read from the SDK singletons below at call time, so they reflect whoever is
        // logged in when the report is sent.
        String serverId = roleInfo.getServerId();
        String roleId = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();
        LogHelper.i(TAG, "reportServerCode serverCode=" + serverId + " roleId=" + roleId + " roleName=" + roleName);
        String loginName = AccountManager.getInstance().getLoginAccount();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");

        //生成sign
        StringBuilder signTextBuilder = new StringBuilder();
        // The sign is md5(loginName + gameCode + timeStamp) with no secret key. For example,
        // account "u1", game code "g" and time "123" hash the text "u1g123". The server can only
        // rebuild it if the same time stamp is sent, which is why timeStamp is reused in the
        // params below.
        signTextBuilder.append(loginName);
        signTextBuilder.append(gameCode);
        signTextBuilder.append(timeStamp);
        String signTmp = signTextBuilder.toString();
        String signature = Md5Utils.md5(signTmp);

        //生成请求数据
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        params.putString("sign", signature);
        // The server ID goes out under "gameServerId", not under "serverId" as in the payment
        // request.
        params.putString("gameServerId", serverId);
        params.putString("loginName", loginName);
        params.putString("roleId", roleId);
        params.putString("roleName", roleName);
        RequestEntity requestEntity = new RequestEntity(params);

        //拼接接口Url
        String requestUrl = "https://sdk-passport.example/" + PlatformEndpoints.ADD_SERVER_PATH;
        HttpClient.getInstance().doPostRequest(activity, requestUrl, requestEntity, new NetCallback() {
            @Override
            public void callbackSuccess(Object jsonObject) {
                // The reply object is cast to JSONObject, so the client must hand back parsed JSON
                // to this callback.
                handleResult((JSONObject) jsonObject);
            }

            public void handleResult(JSONObject result) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    // optInt gives 0 when "result" is missing or not numeric, so such a reply
                    // takes the failure branch.
                    int returnCode = result.optInt("result");
                    String msg = result.optString("msg");
                    if (returnCode == 1) {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                        // Success passes only the "data" object, which optJSONObject returns as
                        // null when the reply has none.
                        callback.onSuccess(1, result.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + msg);
                        // A server-side refusal goes to onFailure with the server's message, while
                        // a network error below goes to onError, so callers can tell the two
                        // apart.
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String reason) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo error :" + reason);
                callback.onError(0, reason);
            }
        });
    }

    /**
     * function: 获取第三方充值页面状态
     * @param activity  当前activity
     * @param serverID  服务器ID
     * @param vipLevel  Vip等级
     * @param callback  结果回调
     */
    public static void doGetThirdPaymentStatus(final Activity activity, String serverID, String productId,  final String roleId, final String rolename, String vipLevel, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doGetThirdPaymentStatus serverId = " + serverID + " productId = " + productId+ " roleId = " + roleId + " roleName = " + rolename + " roleLevel:" +  vipLevel);
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        // Unlike the role report, this sign includes the secret key from config; the key itself is
        // never put in the params.
        String secretKey = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String deviceType = SdkContext.getInstance().getDeviceType();

        //生成请求数据
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        // The vipLevel argument is sent under "roleLevel" and is also part of the signed text.
        params.putString("roleLevel", vipLevel);
        params.putString("roleId", roleId);
        params.putString("roleName", rolename);
        params.putString("serverId", serverID);
        params.putString("productId", productId);

        // The sign is md5(secretKey + gameId + serverID + vipLevel + deviceType + netType +
        // productId + timeStamp). Device type and network type enter only the hash and are not
        // sent as parameters, so changing the order of these appends or any of their values
        // changes the signature.
        StringBuilder signTextBuilder = new StringBuilder();
        signTextBuilder.append(secretKey);
        signTextBuilder.append(gameId);
        signTextBuilder.append(serverID);
        signTextBuilder.append(vipLevel);
        signTextBuilder.append(deviceType);
        signTextBuilder.append(SdkContext.getInstance().getNetType());
        signTextBuilder.append(productId);
        signTextBuilder.append(timeStamp);

        String signTmp = signTextBuilder.toString();
        String signature = Md5Utils.md5(signTmp);
        params.putString("sign", signature);

        RequestEntity requestEntity = new RequestEntity(params);

        //拼接接口Url
        String requestUrl = "https://store.example/isMobileOpen2";

        HttpClient.getInstance().doPostRequest(activity, requestUrl, requestEntity, true, new NetCallback() {
            @Override
            public void callbackSuccess(Object jsonObject) {
                handleResult((JSONObject) jsonObject);
            }


            public void handleResult(JSONObject result) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + (result == null? "null" : result.toString()));
                if (result != null) {
                    int returnCode = result.optInt("result");
                    String msg = result.optString("msg");

                    JSONObject data = result.optJSONObject("data");
                    // Any code other than 1 is reported through onError, not onFailure, so to the
                    // caller a refusal looks the same as a network error.
                    if (returnCode == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String reason) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus error :" + reason);
                callback.onError(0, reason);
            }
        });
    }

    /**
     * function: 校验用户是否进行了账号绑定
     * @param activity 当前活动
     * @param callback 返回回调
     */
    public static void getUserBindStatus(final Activity activity, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "getUserBindStatus");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        // The secret key is appended last to the signed text and is not sent itself, giving
        // md5(userName + gameCode + timeStamp + secretKey), the same scheme signedParams uses.
        String secretKey = SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String userName = AccountManager.getInstance().getLoginAccount();

        StringBuilder signTextBuilder = new StringBuilder();
        signTextBuilder.append(userName);
        signTextBuilder.append(gameCode);
        signTextBuilder.append(timeStamp);
        signTextBuilder.append(secretKey);

        String signTmp = signTextBuilder.toString();
        String signature = Md5Utils.md5(signTmp);

        //生成请求数据
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        params.putString("sign", signature);
        params.putString("loginName", userName);
        RequestEntity requestEntity = new RequestEntity(params);

        //拼接接口Url
        String requestUrl = "https://sdk-passport.example/check_bind";
        HttpClient.getInstance().doPostRequest(activity, requestUrl, requestEntity, true, new NetCallback() {
            @Override
            public void callbackSuccess(Object jsonObject) {
                handleResult((JSONObject) jsonObject);
            }

            public void handleResult(JSONObject result) {
                LogHelper.w(TAG, "getUserBindStatus callbackSuccess result:" + (result == null? "null" : result.toString()));
                if (result != null) {
                    int returnCode = result.optInt("result");
                    String msg = result.optString("msg");

                    JSONObject data = result.optJSONObject("data");
                    // Success needs both result 1 and a "data" object; otherwise the server
                    // message goes to onError with code 0.
                    if (returnCode == 1 && data != null) {
                        // optInt gives 0 when IS_BINDING is missing, so a reply without it counts
                        // as not bound.
                        int bindStatus = data.optInt("IS_BINDING");

                        LogHelper.i(TAG, "upgradeAccount bindStatus:" +  bindStatus);
                        // Not bound is reported through onFailure with code 90001, and bound (any
                        // non-zero value) through onSuccess with 90000, so callers must check
                        // these codes rather than 1 and 0.
                        if(bindStatus == 0){
                            callback.onFailure(90001, msg);
                        }else{
                            callback.onSuccess(90000, data);
                        }
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String reason) {
                LogHelper.w(TAG, "getUserBindStatus error :" + reason);
                callback.onError(0,reason);
            }
        });
    }

    /** Sends the device's messaging token (for the player), and answers with the token. */
    public static void uploadFirebaseToken(Context context, final String token, final RequestCallback<String> callback) {
        // The common signed fields come first and the token is added after signing, so the token
        // is not part of the signature.
        Bundle params = signedParams();
        params.putString("token", token);
        // The token itself is passed as the value post hands back on success, so the callback
        // receives what was sent rather than anything from the reply.
        post(context, PlatformEndpoints.EVENTS_API_BASE_URL + PlatformEndpoints.COLLECT_TOKEN_PATH, params, token, callback);
    }

    /** Counts the opening of the game from the notification sendId. */
    public static void statisticNotificationClick(Context context, String sendId, final RequestCallback<String> callback) {
        Bundle params = signedParams();
        // As with the token, sendId is added after the sign is computed and is also the value
        // onSuccess gets back.
        params.putString("sendId", sendId);
        post(context, PlatformEndpoints.EVENTS_API_BASE_URL + PlatformEndpoints.OPEN_TIMES_PATH, params, sendId, callback);
    }

    /** The game, the player and a time stamp, signed md5(loginName + gameCode + timeStamp + key). */
    private static Bundle signedParams() {
        // Each call reads a new account and time stamp, so every request is signed for its own
        // moment.
        String loginName = AccountManager.getInstance().getLoginAccount();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        Bundle params = new Bundle();
        params.putString("gameId", SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        params.putString("loginName", loginName);
        // Example: account "u1", game code "g", time "123" and key "k" hash "u1g123k". The key is
        // read from config here and never placed in the bundle.
        params.putString("sign", Md5Utils.md5(loginName + gameCode + timeStamp
                + SdkContext.getInstance().getSdkConfigMap().getStringData("SECRETKEY")));
        return params;
    }

    private static void post(Context context, final String url, Bundle params, final String value,
                             final RequestCallback<String> callback) {
        // Uses HttpClient.request with a typed NetCallback<JSONObject>, so the reply arrives as a
        // JSONObject without a cast.
        HttpClient.getInstance().request(context, url, new RequestEntity(params), false, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Result 1 hands back the caller's value; any other code goes to onFailure with
                // the reply's "msg".
                if (result.optInt("result") == 1) {
                    callback.onSuccess(1, value);
                } else {
                    callback.onFailure(0, result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String message) {
                // Logs the full endpoint so that failures of the two callers can be told apart in
                // the log.
                LogHelper.w(TAG, url + " error: " + message);
                callback.onError(0, message);
            }
        });
    }
}
