/*
 * Sends signed POST requests through HttpClient and reads the JSON replies, here to fetch the
 * server time. getRequestEntity adds a timestamp, the login account and two config values to the
 * bundle's parameters, then signs them all with getSignature. paraseResultAndCallback checks the
 * reply's result code and reports failures to the RequestCallback. requestServerTimestamp ties
 * these together and passes the server's timestamp from the data object to onSuccess with code 1.
 */
package com.lanrato.sylador.core.facebook.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.net.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebRequestUtil {

    public static final String TAG = "WebRequestUtil";

    /**
     * The sign argument is not sent as is; getRequestEntity uses it as the key appended before
     * hashing.
     */
    public void requestServerTimestamp(Activity activity, String url, String sign, Bundle bundle, final RequestCallback<Long> callback) {
        RequestEntity paras = getRequestEntity(sign, bundle);
        HttpClient.getInstance().doPostRequest(activity, url, paras, true, new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleTimestampResult((JSONObject) result);
            }

            @Override
            public void callbackError(String err) {
                LogHelper.e(TAG, "requestServerTimestamp callbackError msg=" + err);
                callback.onError(0, err);
            }

            /**
             * 处理请求回调
             *
             * @param jsonObject
             */
            public void handleTimestampResult(JSONObject jsonObject) {
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess result=" + (jsonObject == null ? "null" : jsonObject.toString()));
                // 解析result字段，判断是否成功
                boolean isSuccess = paraseResultAndCallback(jsonObject, callback);
                if (null == jsonObject) {
                    callback.onError(0, "result is null");
                    return;
                }

                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (isSuccess && null != dataJson) {
                    // optLong yields 0 when the field is missing. The value is in seconds, as is
                    // the local time on the next line.
                    long serverTimestamp = dataJson.optLong("timestamp");
                    long currentVMTimestamp = System.currentTimeMillis() / 1000;// 当前虚拟机时间
                    long difference = serverTimestamp - currentVMTimestamp;
                    callback.onSuccess(1, serverTimestamp);
                }
            }
        });

    }

    /**
     * 生成签名 md5(参数按key从小到大排序拼接+key);
     *
     * @param paras
     * @return
     */
    protected String getSignature(HashMap<String, String> paras, String key) {
        // TreeMap orders keys ascending by String comparison, and the pairs are joined with no
        // separator. For example, {b=2, a=1} with key k hashes "a=1b=2k".
        TreeMap<String, String> treeMap = new TreeMap<>(paras);
        Set<Map.Entry<String, String>> entrySet = treeMap.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> item : entrySet) {
            stringBuilder.append(item.getKey()).append("=").append(item.getValue().toString());
        }
        stringBuilder.append(key);
        return Md5Utils.md5(stringBuilder.toString());
    }

    // 解析请求返回的信息
    protected boolean paraseResultAndCallback(JSONObject jsonObject, RequestCallback callback) {
        boolean isSuccess = false;
        if (null != jsonObject) {
            // optInt gives 0 when result is missing, so a missing code counts as a failure.
            int result = jsonObject.optInt("result");// 返回代码
            if (1 == result) {
                isSuccess = true;
            } else {
                String msg = jsonObject.optString("msg");// 返回信息
                LogHelper.w(TAG, "paraseJsonData message=" + msg);
                if (null != callback) {
                    callback.onError(0, msg);
                }
            }
        }

        return isSuccess;
    }

    // 获取请求Data
    protected RequestEntity getRequestEntity(String sign, Bundle bundle) {
        RequestEntity entity = new RequestEntity(bundle);
        // Bundle.getLong returns 0 when "difference" is absent, which leaves plain local seconds.
        // With a local time of 1000 and a difference of 5, the timestamp is 1005. The bundle must
        // not be null.
        long timestamp = System.currentTimeMillis() / 1000 + bundle.getLong("difference") ;
        entity.put("timestamp", String.valueOf(timestamp));
        entity.put("loginAccount", AccountManager.getInstance().getLoginAccount());
        entity.put("gameCode", SdkContext.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
        entity.put("gameId", SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
        // 签名
        entity.put("sign", getSignature(entity, sign));
        return entity;
    }
}
