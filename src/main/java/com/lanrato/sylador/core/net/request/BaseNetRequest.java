/*
 * Shared base for the request classes: it holds the HttpClient they build calls on, and it keeps
 * one static map of loading dialogs keyed by a request tag. That map is shared by every instance,
 * and the shown callers use the url as the tag. Showing and dismissing a dialog both run on the
 * main thread. handleError sends a failure to the message's JsonCallback. DefaultCallback ties
 * these together: onStart shows the dialog, onSuccess parses the body as a JSON object for the
 * callback, and both onSuccess and onFailure dismiss the dialog.
 */
package com.lanrato.sylador.core.net.request;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.net.NetMessage;
import com.lanrato.sylador.core.net.callback.ExceptionCallback;
import com.lanrato.sylador.core.view.SDKProgressDialog;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import lib.common.base.net.http.client.HttpClient;
import lib.common.base.net.http.client.callback.ResponseCallback;
import app.network.parse.StringResponseParser;

/**
 * <p>Title: BaseNetRequest</p>
 * <p>Description: 基础请求类</p>
 */
public abstract class BaseNetRequest {
    // 请求框架类
    protected HttpClient client;
    
    // 按请求标记保存的加载框
    private static WeakHashMap<String, SDKProgressDialog> progressDialogs = new WeakHashMap<String, SDKProgressDialog>();
    
    /**
     * Subclasses start their get, post, upload and download calls from this client.
     */
    public BaseNetRequest(HttpClient client) {
        this.client = client;
    }
    
    /**
     * 显示加载框
     */
    protected void showProgressDialog(Context context, final String requestUniqueTag) {
        // Only an Activity that CommonUtils.isValidActivity accepts gets a dialog; any other
        // Context shows nothing.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (CommonUtils.isValidActivity(activity)) {
                ExecutorManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog still stored under the same tag is dismissed and removed first,
                        // so the map holds one dialog per tag. A second request to the same url
                        // replaces the first one's dialog.
                        if (progressDialogs.containsKey(requestUniqueTag)) {
                            CommonUtils.dismissWithCheck(progressDialogs.remove(requestUniqueTag));
                        }
                        SDKProgressDialog dialog = new SDKProgressDialog(activity);
                        dialog.showDialog();
                        progressDialogs.put(requestUniqueTag, dialog);
                    }
                });
            }
        }
    }
    
    /**
     * 关闭加载框
     */
    protected void dismissProgressDialog(final String requestUniqueTag) {
        // The tag must already be in the map when this is called, because the check runs on the
        // calling thread. Only the removal and dismissal are posted to the main thread.
        if (StringUtils.isNotEmpty(requestUniqueTag) && progressDialogs.containsKey(requestUniqueTag)) {
            ExecutorManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.dismissWithCheck(progressDialogs.remove(requestUniqueTag));
                }
            });
        }
    }
    
    /**
     * 判断请求是否合法有效
     */
    protected boolean isRequestValid(NetMessage message) {
        // A null message is invalid; any other message is judged by its own isValid.
        if (message != null && message.isValid()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 处理错误码
     */
    protected void handleError(NetMessage message, Throwable throwable) {
        // An ExceptionCallback receives the Throwable itself, while any other JsonCallback gets
        // only its message string, which may be null. With no message or no callback, nothing is
        // reported.
        if (message != null && message.getCallback() != null) {
            JsonCallback callBack = message.getCallback();
            if (callBack instanceof ExceptionCallback) {
                ExceptionCallback callback = (ExceptionCallback) callBack;
                callback.callbackException(throwable);
            }
            else {
                callBack.callbackError(throwable.getMessage());
            }
        }
    }
    
    /**
     * okhttp默认的callback处理
     */
    public class DefaultCallback extends ResponseCallback<String> {
        /**
         * requestTag appears only in log lines; the loading dialog is keyed by the request url
         * instead.
         */
        final String requestTag;
        final NetMessage request;
        private static final String TAG = "DefaultOkCallback";
        
        public DefaultCallback(String requestTag, NetMessage request) {
            super(new StringResponseParser());
            this.requestTag = requestTag;
            this.request = request;
        }
        
        @Override
        public void onStart() {
            // The dialog is keyed by the url so that onSuccess and onFailure can find and dismiss
            // the same entry.
            if (request != null && request.isShowLoading()) {
                showProgressDialog(request.getContext(), request.getUrl());
            }
        }
        
        @Override
        public void onSuccess(int code, String responseContent) {
            if (request != null && request.isShowLoading()) {
                dismissProgressDialog(request.getUrl());
            }
            LogHelper.i(TAG, "<-------------" + requestTag + " onSuccess------------");
            LogHelper.i(TAG, "url=" + request.getUrl());
            LogHelper.i(TAG, "code=" + code);
            // The body is logged for every url except those containing "webview_op/pull".
            if (request.getUrl() != null && !request.getUrl().contains("webview_op/pull")) {
                LogHelper.i(TAG, "resultStr=" + responseContent);
            }
            // With no callback the response is only logged and then dropped.
            if (request.getCallback() == null) {
                LogHelper.e(TAG, "callback is null!!!!");
                LogHelper.i(TAG, "-------------" + requestTag + " onSuccess------------>");
                return;
            }
            // A body that is not a JSON object, or a ClassCastException thrown from
            // callbackSuccess, goes to onFailure, so the callback is told of an error instead.
            try {
                JSONObject res = new JSONObject(responseContent);
                request.getCallback().callbackSuccess(res);
                LogHelper.i(TAG, "-------------" + requestTag + " onSuccess------------>");
            }
            catch (JSONException e) {
                LogHelper.e(TAG, "return success but parse error!!!!");
                onFailure(e);
            }
            catch (ClassCastException e1) {
                LogHelper.e(TAG, "callback error!!!!");
                onFailure(e1);
            }
        }

        
        @Override
        public void onFailure(Throwable e) {
            if (request != null && request.isShowLoading()) {
                dismissProgressDialog(request.getUrl());
            }
            LogHelper.i(TAG, "<-------------" + requestTag + " onFailure------------");
            e.printStackTrace();
            LogHelper.exception(TAG, e);
            LogHelper.i(TAG, "url=" + request.getUrl());
            if (request.getCallback() == null) {
                LogHelper.e(TAG, "callback is null!!!!");
                LogHelper.i(TAG, "-------------" + requestTag + " onFailure------------>");
                return;
            }
            else {
                // handleError chooses between the exception path and the message-string path,
                // depending on the callback type.
                handleError(request, e);
                LogHelper.i(TAG, "-------------" + requestTag + " onFailure------------>");
            }
        }
    }
}
