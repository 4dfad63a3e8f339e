/*
 * Asks a server whether a newer game build exists and, if it does, shows a one-button dialog that
 * opens the returned download link. check posts a signed request through
 * getGameVersionUpdateStatus. That request's NetCallback unwraps the response and hands its data
 * object to the RequestCallback built in check. That callback passes the data to
 * handleCallbackSuccess, which shows the dialog only when an update is flagged and a URL is
 * present; the dialog's button calls goUpdate. All methods are static and share no state beyond
 * the activity passed along.
 */
package com.lanrato.sylador.core.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.view.MaterialDialog;

import org.json.JSONObject;

/**
 * 版本更新插件
 */
public class UpdateChecker {

    public static final String TAG = "UpdateChecker";

    /**
     * 检测游戏版本更新
     * @param activity
     * @param url
     * @param title
     * @param msg
     * @param buttonText
     */
    public static void check(final Activity activity, String url, final String title, final String msg, final String buttonText) {
        LogHelper.i(TAG, "update url = " + url);
        // The reply arrives through this callback after the network call finishes, so title, msg
        // and buttonText are captured here for the dialog shown later.
        getGameVersionUpdateStatus(activity, url, new RequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                JSONObject jo = (JSONObject) data;
                handleUpdateStatus(result, jo);
            }

            @Override
            public void onError(int result, String msg) {
                // Errors are only logged. The msg here is the network or server error text, and it
                // shadows the dialog message parameter of check.
                LogHelper.i(TAG, "update onError statusCode = " + result + " errorMsg = " + msg);
            }

            public void handleUpdateStatus(int result, JSONObject jo) {
                handleCallbackSuccess(activity, jo, title, msg, buttonText);
            }
        });
    }

    /**
     * Builds the signed request body and posts it to url. The listener's onSuccess receives the
     * response's data object, and onError receives the failure text, always with result code 0.
     */
    private static void getGameVersionUpdateStatus(final Activity activity, String url, final RequestCallback<JSONObject> listener) {
        LogHelper.i(TAG, "getGameVersionUpdateStatus");
        String packageName = activity.getPackageName();
        String packageVersion = SdkContext.getInstance().getPackageVersion();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String channelId = SdkContext.getInstance().getDeviceType();
        String gameId = SdkContext.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        // The receiver must join the same fields in exactly this order, followed by the configured
        // SECRETKEY, to check the MD5 sign. channelId enters the signature but is not sent as a
        // field.
        String signSource = packageName + channelId + gameId + timeStamp + packageVersion + SdkContext
                .getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String sign = Md5Utils.md5(signSource);

        // timeStamp is both signed and sent, so the same string must feed both; regenerating it
        // between the two steps would break the sign.
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameId", gameId);
        bundle.putString("packageName", packageName);
        bundle.putString("packageVersion", packageVersion);
        bundle.putString("sign", sign);

        RequestEntity request = new RequestEntity(bundle);
        NetCallback netCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object data) {
                JSONObject jo = (JSONObject) data;
                handleResponse(jo);
            }

            @Override
            public void callbackError(String s) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackError:" + s);
                listener.onError(0, s);
            }

            public void handleResponse(JSONObject jo) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackSuccess result:" + (jo == null ?
                        "null" : jo.toString()));
                // When the response is null, neither listener method is called.
                if (jo != null) {
                    int result = jo.optInt("result");
                    String msg = jo.optString("msg");
                    // Only a result of 1 counts as success. For example, a result of 1 with a data
                    // object yields onSuccess(1, data), while a result of 0, or a missing result
                    // (optInt gives 0), yields onError with msg. data may be null if its key is
                    // absent, and handleCallbackSuccess checks for that.
                    if (result == 1) {
                        JSONObject data = jo.optJSONObject("data");
                        listener.onSuccess(1, data);
                    } else {
                        listener.onError(0, msg);
                    }
                }
            }
        };
        HttpClient.getInstance().doPostRequest(activity, url, request, netCallback);

    }

    private static void handleCallbackSuccess(Activity activity, JSONObject data, String title, String
            content, String confirmButtonText) {
        // optInt returns 0 when UPDATE is missing or not numeric, so the dialog appears only for
        // an explicit 1 together with a non-empty DOWNLOAD_URL; any other response does nothing.
        if (data != null && data.optInt("UPDATE") == 1) {
            String url = data.optString("DOWNLOAD_URL");
            if (StringVerifyUtil.isNotEmpty(url)) {
                showUpdateDialog(activity, title, content, confirmButtonText, url);
            }
        }
    }

    private static void showUpdateDialog(final Activity activity, String title, String content, String
            buttonText, final String downloadUrl) {
        // This runs after the network reply, so the activity is checked before a dialog is
        // attached to it. When CommonUtils.isValidActivity rejects it, no dialog is shown.
        if (!CommonUtils.isValidActivity(activity)) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures downloadUrl from showUpdateDialog, so tapping the
                        // button opens the link from that response.
                        goUpdate(activity, downloadUrl);
                    }
                }).show();
    }

    private static void goUpdate(Activity activity, String url) {
        // An ACTION_VIEW intent with the parsed URL lets the system pick an app that can open the
        // link.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
