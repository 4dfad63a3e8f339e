/*
 * Parses jsbridge URLs into a business name, method, sequence number and decoded arguments, then
 * routes the call through the plugin engine. onParse accepts two layouts: sn and args as
 * slash-separated segments after the method, or a query string with sn after '#'. onResult finds
 * the plugin in the engine's map, or uses the static config to reuse or create one. If the engine
 * does not handle the call, onResult tells the page 'no such method' through a JS callback.
 * initParser must supply the engine before any URL is parsed.
 */
package com.tencent.qgame.component.webview.parser;

import android.text.TextUtils;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginConfig;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPluginEngine;

import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeParser extends JsApiParser {
    private static final String TAG = "JSBridgeParser";
    private static final String SCHEME = "jsbridge";
    /**
     * Set by initParser; while it is null, onResult logs an error and returns.
     */
    private WebViewPluginEngine pluginEngine;

    @Override
    protected ParserResult onParse(CustomWebView webView, String url) {
        JsBridgeParserResult result = new JsBridgeParserResult();
        LogInterface logger = WebViewManager.getInstance().getClient().mLog;
        result.url = url;
        // 末尾补上 /# 以保证分段数量
        url = url + "/#";

        String[] params = url.split("/");
        //jsbridge://{businessName}/{method}/{sn}/arg0/arg1...
        //case 5: jsbridge://cgi/sign?args=xxx&args=dddd&args=zzzz/(前面没参数，但后面还有再三个反斜线的场景)，#{sn} 放在method name里，需要再用#分隔一下
        if (params.length < 5) {
            logger.w(TAG, "illegal jsBridge");
            result.resultCode = -2;
            return result;
        }


        result.businessName = params[2];
        if (params.length == 5) {
            result.isOldVersion = false;
            String[] split = params[3].split("#");
            if (1 < split.length) {
                try {
                    // Without a '#', sn stays at whatever value the result object started with.
                    result.sn = Long.parseLong(split[1]);
                } catch (NumberFormatException e) {
                    logger.w(TAG, "illegal sn");
                    result.resultCode = -2;
                    return result;
                }
            }

            split = split[0].split("\\?");
            if (1 < split.length) {
                result.args = split[1].split("&");
                int argCount = result.args.length;
                for (int i = 0; i < argCount; i++) {
                    // Only the text after the first '=' is kept, so argument names are dropped and
                    // a pair without '=' becomes an empty string; the order follows the query.
                    int index = result.args[i].indexOf('=');
                    if (index != -1) {
                        result.args[i] = URLDecoder.decode(result.args[i].substring(index + 1));
                    } else {
                        result.args[i] = "";
                    }
                }
            } else {
                result.args = new String[0];
            }
            result.methodName = split[0];
        } else {

            // With six or more segments the method sits at index 3, and index 4 must parse as a
            // long, otherwise the result is marked -2.
            result.methodName = params[3];

            try {
                result.sn = Long.parseLong(params[4]);
            } catch (Exception e) {
                logger.w(TAG, "illegal sn");
                result.resultCode = -2;
                return result;
            }

            int argCount = params.length - 6;
            result.args = new String[argCount];
            System.arraycopy(params, 5, result.args, 0, argCount);

            // decode args
            for (int i = 0, length = result.args.length; i < length; i++) {
                // URLDecoder.decode without a charset uses the platform default and turns '+' into
                // a space.
                result.args[i] = URLDecoder.decode(result.args[i]);
            }
        }


        return result;
    }


    @Override
    protected boolean onResult(CustomWebView webView, ParserResult result) {
        LogInterface logger = WebViewManager.getInstance().getClient().mLog;
        // Returns false only for a foreign result type; every other path returns true, so the URL
        // counts as consumed even when the call fails.
        if (!(result instanceof JsBridgeParserResult)) {
            return false;
        }
        JsBridgeParserResult parserResult = (JsBridgeParserResult) result;
        if (parserResult.resultCode == -2) {
            logger.e(TAG, "onResult error, illegal jsBridge");
            return true;
        }
        String businessName = parserResult.businessName;
        String[] params = parserResult.args;
        boolean isOldVersion = parserResult.isOldVersion;
        long sn = parserResult.sn;


        logger.d(TAG, "calling " + parserResult.businessName + "." + parserResult.methodName);
        if (pluginEngine == null) {
            logger.e(TAG, "onResult error, pluginEngine is null");
            return true;
        }

        ConcurrentHashMap<String, WebViewPlugin> pluginHashMap = pluginEngine.getPluginMap();
        if (pluginHashMap == null) {
            logger.e(TAG, "onResult error, pluginHashMap is null");
            return true;
        }

        WebViewPlugin plugin;
        // A plugin already cached under the business name is used first. Otherwise the config
        // entry's class is looked up in the engine, created if the engine has none, and cached
        // under this name for later calls.
        if (pluginHashMap.containsKey(businessName)) {
            plugin = pluginHashMap.get(businessName);
        } else {
            //判断是否有注册这个ID的Plugin
            plugin = null;
            if (WebViewPluginConfig.map.containsKey(businessName)) {
                WebViewPluginConfig.PluginInfo pluginInfo = WebViewPluginConfig.map.get(businessName);
                Class pluginClazz = pluginInfo.classType;
                plugin = pluginEngine.getPluginByClass(pluginClazz);
                if (plugin == null) {
                    plugin = pluginEngine.createPlugin(pluginInfo);
                }

                if (plugin != null) {
                    pluginHashMap.put(businessName, plugin);
                }
            }
        }


        if (plugin == null) {
            logger.e(TAG, "error business name");
            return true;
        }

        // A true return means the plugin handled the method, so nothing is sent back to the page
        // from here.
        boolean result2 = pluginEngine.handleJsRequest(webView, plugin, parserResult);// 将解析出的结果进行Js协议分发
        if (result2) {
            return true;
        }

        String callback = null;
        // 通过直接传参的方式进行回调
        if (isOldVersion) {
            // Old-style pages receive the error through JsBridge.callback with sn, and only when
            // sn is not -1.
            if (sn != -1) {
                if (webView == null) {
                    logger.e(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                webView.callJs("window.JsBridge&&JsBridge.callback(" + sn + ",{'r':1,'resultCode':'no such method'})");
            }
        } else {
            // A new-style caller may name a callback in a JSON first argument, such as
            // {"callback":"cb1"}; otherwise sn as text, such as "7", becomes the callback unless
            // sn is -1.
            if (params.length > 0 && params[0].startsWith("{")) {
                try {
                    callback = new JSONObject(params[0]).optString("callback");
                } catch (JSONException e) {
                    logger.e(TAG, e.getMessage());
                }

            }

            if (TextUtils.isEmpty(callback) && sn != -1) {
                callback = Long.toString(sn);
            }

            if (!TextUtils.isEmpty(callback)) {
                if (webView == null) {
                    logger.e(TAG, "onResult error, pluginHashMap is null");
                    return true;
                }
                webView.callJs(callback, "'no such method'");
            }

        }

        return true;

    }


    @Override
    public String getScheme() {
        return SCHEME;
    }

    @Override
    public void initParser(WebViewPluginEngine pluginEngine) {
        this.pluginEngine = pluginEngine;

    }


}
