package com.lanrato.sylador.gm99.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;

import org.json.JSONObject;

/**
 * ClassName: FloatViewWebRequestUtil
 * Function: 调用事件和公告通知的请求数据的接口
 */
public class FloatViewWebRequestUtil {
    public static final String TAG = "FloatViewRequestUtil";
    /**
     * Values for the action field. Each public method below picks one.
     */
    public static final String GET_SDK_PARAM = "get_sdk_param";
    public static final String SET_SDK_FLAG = "set_sdk_flag";
    public static final String SUM = "sum";

    /**
     * function: 获取未阅读状态
     *
     * @param callback 结果回调
     */
    public static void getUnreadState(final Activity activity, final RequestCallback<JSONObject> callback) {
        // This sends the same payload as setUnreadState. Only the action differs.
        JSONObject params = new JSONObject();
        try {
            params.put("user", AccountManager.getInstance().getLoginAccount());
        } catch (Exception e) {
        }
        doRequest(activity, params, GET_SDK_PARAM, callback);
    }

    /**
     * function: 设置阅读状态
     *
     * @param callback 结果回调
     */
    public static void setUnreadState(final Activity activity, final RequestCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user", AccountManager.getInstance().getLoginAccount());
        } catch (Exception e) {
        }
        doRequest(activity, params, SET_SDK_FLAG, callback);
    }

    /**
     * function: 统计点击还能面板的哪个功能
     *
     * @param id 点击的功能项 ID
     * @param callback 结果回调
     */
    public static void statisticClick(final Activity activity, int id, final RequestCallback<JSONObject> callback) {
        JSONObject params = new JSONObject();
        try {
            // The id of the clicked panel item goes under the id key and is sent with the SUM
            // action.
            params.put("id", id);
        } catch (Exception e) {
        }
        doRequest(activity, params, SUM, callback);
    }

    /**
     * This is the shared GET request for every float-view action. The caller's actionParam object
     * gains a device key and is then serialised whole into the single params string, e.g. {"id":3}
     * becomes an object holding both id and device.
     */
    private static void doRequest(final Activity activity, JSONObject actionParam, final String action, final RequestCallback<JSONObject> callback) {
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
        HttpClient.getInstance().doGetRequest(activity, requestUrl, requestEntity, new NetCallback() {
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
                        callback.onSuccess(1, result.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "doRequest[action = " + action + "] fail! msg = " + msg);
                        callback.onError(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String reason) {
                LogHelper.i(TAG, "doRequest[action = " + action + "] callbackError! msg = " + reason);
                callback.onError(0, reason);
            }
        });
    }
}
