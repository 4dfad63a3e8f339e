package com.lanrato.sylador.gm99.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.net.HttpClient;

import org.json.JSONObject;

/**
 * ClassName: FloatViewWebRequestUtil
 * Function: 调用事件和公告通知的请求数据的接口
 */
public class FloatViewRequestUtil {
    public static final String TAG = "FloatViewRequestUtil";
    /**
     * Values for the action field. Each public method below picks one.
     */
    public static final String GET_SDK_PARAM = "get_sdk_param";
    public static final String SET_SDK_FLAG = "set_sdk_flag";
    public static final String SUM = "sum";
    public static final String SHARE_REWARD = "share_reward";

    /**
     * function: 获取未阅读状态
     *
     * @param callback 结果回调
     */
    /** The float view's function list (the SDK parameters of the player). */
    public static void getFunctionList(final Context context, final RequestCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user", AccountManager.getInstance().getLoginAccount());
        } catch (Exception e) {
        }
        doRequest(context, params, GET_SDK_PARAM, callback);
    }

    /** Clears the red point of the menu function configId. */
    public static void setUnreadState(final Activity activity, String configId) {
        JSONObject params = new JSONObject();
        try {
            params.put("user", AccountManager.getInstance().getLoginAccount());
            params.put("configId", configId);
        } catch (Exception e) {
        }
        doRequest(activity, params, SET_SDK_FLAG, null);
    }

    /** Counts a click on the float view (ext: which part, type: icon tap "1", share done "2"). */
    public static void reportClick(final Activity activity, String ext, String functionName, String type) {
        JSONObject params = new JSONObject();
        try {
            params.put("ext", ext);
            params.put("name", functionName);
            params.put("type", type);
        } catch (Exception e) {
        }
        doRequest(activity, params, SUM, null);
    }

    /** Asks the reward of a share for the role. */
    public static void getShareReward(final Activity activity, RoleInfo roleInfo, final RequestCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user", AccountManager.getInstance().getLoginAccount());
            params.put("serverId", roleInfo.getServerId());
            params.put("roleId", roleInfo.getRoleId());
        } catch (Exception e) {
        }
        doRequest(activity, params, SHARE_REWARD, callback);
    }

    private static void doRequest(final Context activity, JSONObject actionParam, final String action, final RequestCallback<JSONObject> callback) {
        String gameCode = SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");

        //生成请求数据
        Bundle params = new Bundle();
        // The key here is game_id, not the gameId used by BusinessCallUtil.
        params.putString("game_id", gameId);
        params.putString("gameCode", gameCode);
        try {
            actionParam.put("device", SdkContext.getInstance().getDeviceType());
        } catch (Exception e) {
        }
        params.putString("params", actionParam.toString());
        params.putString("action", action);
        RequestEntity requestEntity = new RequestEntity(params);

        //拼接接口Url
        String requestUrl = "https://events-api.example/sdk/execute";
        HttpClient.getInstance().doGetRequest(activity instanceof Activity ? (Activity) activity : null, requestUrl, requestEntity, new NetCallback() {
            @Override
            public void callbackSuccess(Object jsonObject) {
                handleResult((JSONObject) jsonObject);
            }

            public void handleResult(JSONObject result) {
                LogHelper.i(TAG, "doRequest[action = " + action + "] result = " + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int returnCode = result.optInt("result");
                    String msg = result.optString("msg");
                    // Success means result equals 1. data is passed through and may be null.
                    if (returnCode == 1) {
                        LogHelper.i(TAG, "doRequest[action = " + action + "] callbackSuccess!");
                        if (callback != null) {
                            callback.onSuccess(1, result.optJSONObject("data"));
                        }
                    } else {
                        LogHelper.i(TAG, "doRequest[action = " + action + "] fail! msg = " + msg);
                        if (callback != null) {
                            callback.onError(0, msg);
                        }
                    }
                }
            }

            @Override
            public void callbackError(String reason) {
                LogHelper.i(TAG, "doRequest[action = " + action + "] callbackError! msg = " + reason);
                if (callback != null) {
                    callback.onError(0, reason);
                }
            }
        });
    }
}
