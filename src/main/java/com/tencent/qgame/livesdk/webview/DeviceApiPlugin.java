/*
 * Answers JavaScript bridge calls for the "device" business name, handling only the getNetworkType
 * method. The request's first argument names a JS callback, which is invoked with {"result":
 * type}, where type is the integer "type" field read from NetworkUtils.getNetworkInfo. Requests
 * with other method names pass canHandleJsRequest but get no reply.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.plugin.WebUiPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;

import org.json.JSONObject;

public class DeviceApiPlugin extends WebUiPlugin {

    private static final String BUSINESS_NAME = "device";

    @Override
    protected boolean canHandleJsRequest(CustomWebView customWebView, ParserResult parserResult) {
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
     * Returns false on every path. Failures while parsing args[0], reading the network info or
     * calling back are printed, and the page then receives no callback.
     */
    private boolean handleJsBridgeResult(CustomWebView customWebView, JsBridgeParserResult info) {
        String businessType = info.businessName; // 业务名
        String methodName = info.methodName; // 方法名
        String[] args = info.args; // json 参数
        String url = info.url;
        if (BUSINESS_NAME.equals(businessType)) {
            if ("getNetworkType".equals(methodName)) {
                try {
                    JSONObject jsonObject= new JSONObject(args[0]);
                    String callback = jsonObject.getString("callback");
                    JSONObject networkObj = NetworkUtils.getNetworkInfo(customWebView.getContext());
                    JSONObject resultObj = new JSONObject();
                    // getInt throws if the network info lacks a numeric "type" field, and that
                    // exception lands in the catch below.
                    resultObj.put("result", networkObj.getInt("type"));
                    customWebView.callJs(callback, resultObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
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
