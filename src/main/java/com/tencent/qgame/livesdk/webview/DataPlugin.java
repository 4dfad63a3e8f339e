/*
 * Handles JavaScript bridge calls addressed to the "data" business name from pages in a
 * CustomWebView. canHandleJsRequest accepts a request only when its business name matches.
 * doHandleJsRequest then passes the parsed request to handleJsBridgeResult, which dispatches on
 * the method name. setShareInfo turns a JSON argument into a ShareContent and passes it to
 * BridgeManager. The three query methods read a "callback" name from the first argument and call
 * it with a JSON object of the form {"result": ...}. Errors are caught inside each branch, so none
 * propagates to the caller.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.os.Build;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.plugin.WebUiPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

import org.json.JSONObject;

public class DataPlugin extends WebUiPlugin {

    /**
     * Must match the business name the page uses in its bridge call; getBusinessName also returns
     * it.
     */
    private static final String BUSINESS_NAME = "data";

    @Override
    protected boolean canHandleJsRequest(CustomWebView customWebView, ParserResult parserResult) {
        // Only a JsBridgeParserResult carries a business name, so any other kind of parser result
        // is refused.
        return customWebView != null && parserResult != null && parserResult instanceof JsBridgeParserResult
                && BUSINESS_NAME.equals(((JsBridgeParserResult) parserResult).businessName);
    }

    @Override
    protected void doHandleJsRequest(CustomWebView customWebView, ParserResult parserResult) {
        if (customWebView != null && parserResult instanceof JsBridgeParserResult){
            handleJsBridgeResult(customWebView, (JsBridgeParserResult)parserResult);
        }
    }

    /**
     * Each branch expects args[0] to be a JSON object string; an empty args array throws inside
     * the try and is swallowed like any other error. Returns false on every path.
     */
    private boolean handleJsBridgeResult(CustomWebView customWebView, JsBridgeParserResult info) {
        String businessType = info.businessName; // 业务名
        String methodName = info.methodName; // 方法名
        String[] args = info.args; // json 参数
        String url = info.url;
        if(BUSINESS_NAME.equals(businessType)) {
            if("setShareInfo".equals(methodName)){
                try {
                    // title is read with optString and may be absent, but desc, share_url and
                    // image_url use getString: if any of those three is missing, a JSONException
                    // is printed and no share info is set.
                    JSONObject jsonObject = new JSONObject(args[0]);
                    ShareContent content = new ShareContent();
                    content.title = jsonObject.optString("title");
                    content.description = jsonObject.getString("desc");
                    content.targetUrl = jsonObject.getString("share_url");
                    content.imageUrl = jsonObject.getString("image_url");
                    // 设置分享配置
                    if (LiveProcessManager.getInstance().getProcessType() == 1){
                        BridgeManager.getInstance().showSDKShare((Activity)customWebView.getContext(), content);
                    } else {
                        BridgeManager.getInstance().setShareInfo(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if("isSupportLive".equals(methodName)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    String callback = jsonObject.getString("callback");
                    // The reply is built by string concatenation, for example {"result":true} when
                    // live broadcast is supported.
                    customWebView.callJs(callback, "{\"result\":" +
                            String.valueOf(LiveBroadcastManager.instance().isLiveBroadcastSupported()) + "}");
                } catch (Exception e) {

                }
            } else if("isSupportShare".equals(methodName)) {
                try {
                    JSONObject jsonObject = new JSONObject(args[0]);
                    String callback = jsonObject.getString("callback");
                    customWebView.callJs(callback, "{\"result\":" +
                            String.valueOf(LiveBroadcastManager.instance().getShareListener() == null ? false : true) + "}");
                } catch (Exception e) {

                }
            } else if ("getModelConfig".equals(methodName)){
                try {
                    JSONObject jsonObject= new JSONObject(args[0]);
                    String callback = jsonObject.getString("callback");
                    // Value types are mixed: osVersion is stored as the int SDK level and every
                    // other entry as a String, so the page sees for example "osVersion":28 but
                    // "cpu_cores":"8".
                    JSONObject config = new JSONObject();
                    config.put("osVersion", android.os.Build.VERSION.SDK_INT);
                    config.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
                    config.put("cpu_abi", android.os.Build.CPU_ABI);
                    config.put("cpu_abi2", android.os.Build.CPU_ABI2);
                    config.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
                    config.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
                    config.put("brand", Build.BRAND);
                    config.put("model", Build.MODEL);
                    config.put("fingerprint", Build.FINGERPRINT);
                    config.put("density", String.valueOf(DeviceInfoUtil.getDisplayDpi(customWebView.getContext())));
                    // 回调调用js
                    customWebView.callJs(callback, "{\"result\":" + config.toString() + "}");
                } catch (Exception e) {
                }
            }

        }
        return false;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }
}
