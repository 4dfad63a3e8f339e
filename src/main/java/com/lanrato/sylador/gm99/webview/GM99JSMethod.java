/*
 * Exposes methods that page JavaScript calls on the SDK web view. Calls that open or close screens
 * return quietly when no activity is attached; otherwise they move to the UI thread and hand off
 * to a JsPresenter. Tracking calls (pay result, operation stack, visits, load time, events) go
 * straight to monitor or popup singletons on the calling thread. fbShare and initPopupInfo pass a
 * listener that sends the presenter's result back to the page through invokeJSMethod, using the
 * callback name the presenter supplies.
 */
package com.lanrato.sylador.gm99.webview;

import android.webkit.JavascriptInterface;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.core.jsinterface.JsCallback;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.monitor.WebOperationTrackManager;
import com.lanrato.sylador.core.webveiew.model.SDKJSMethod;
import com.lanrato.sylador.gm99.jsbridge.JsPresenter;
import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.gm99.popup.Gm99PopupManager;

import java.util.Map;

import sdk.support.annotation.keep.entry.SdkEntryPoint;

/**
 * Javascript执行java代码的
 *
 */
@SdkEntryPoint
public class GM99JSMethod extends SDKJSMethod {

    public  static final String TAG = "GM99JSMethod";

    /**
     * One presenter per bridge object; every screen-opening call goes through it.
     */
    private JsPresenter mPresenter = new JsPresenter();

    /**
     * 更改支付状态, 上报第三方支付结果
     */
    @JavascriptInterface
    public void changeStoreStatus(String params) {
        LogHelper.i(TAG, "changeStoreStatus=" + params);

        // The raw JSON string is passed on unparsed.
        WebOperationTrackManager.getInstance().reportThirdPartPayResult(params);
    }

    /**
     * 关闭webview
     */
    @JavascriptInterface
    public void closeWebview() {
        LogHelper.d(TAG, "closeWebview");

        if (getActivity() == null || mPresenter == null) {
            return;
        }

        // JavascriptInterface methods run on a background thread, not the main thread, so view
        // work is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.closeWebView(getActivity());
            }
        });
    }


    /**
     * 记录webview页面操作
     */
    @JavascriptInterface
    public void pushOpStack(String params) {
        LogHelper.i(TAG, "pushOpStack="+params);
        // Recorded operations are sent when GM99SDKWebview.onDestroy calls reportOperations on the
        // same manager.
        WebOperationTrackManager.getInstance().addOperation(params);
    }


    /**
     * 通过浏览器打开URL
     */
    @JavascriptInterface
    public void openBrowserWithURL(String params) {
        if (getActivity() == null || mPresenter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.openBrowserWithURL(getActivity(), params);
            }
        });
    }

    /**
     * 在浏览器中打开聊天
     */
    @JavascriptInterface
    public void openChatInBrowser(final String serverId, final String roleId) {
        if (getActivity() == null || mPresenter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.openChatInBrowser(getActivity(), serverId, roleId);
            }
        });

    }
    /**
     * 在浏览器中打开VIP聊天
     */
    @JavascriptInterface
    public void openVIPChatInBrowser(String serverId, String roleId) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.openVIPChatInBrowser(getActivity(), serverId, roleId);
            }
        });
    }

    /**
     * 帮助中心
     */
    @JavascriptInterface
    public void openFaqInBrowser() {
        if (getActivity() == null || mPresenter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.openFaqInBrowser(getActivity());
            }
        });
    }

    @JavascriptInterface
    public void fbShare(String params) {
        LogHelper.i(TAG, "fbShare params = " + params);

        // No UI-thread hop or activity check here; the presenter calls back with a JavaScript
        // callback name and data, which invokeJSMethod delivers to the page.
        mPresenter.fbShare(getActivity(), params, new JsCallback.Listener() {
            @Override
            public void onFinished(String callback, String data) {
                invokeJSMethod(callback, data);
            }
        });
    }

    /**
     * 打开webview
     */
    @JavascriptInterface
    public void openWebView(final String url) {
        LogHelper.i(TAG, "openWebView="+url);

        if (getActivity() == null || mPresenter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The false flag is the only difference from openBrowser, which passes true.
                mPresenter.openLink(getActivity(), url, false);
            }
        });

    }

    /**
     * 打开浏览器
     */
    @JavascriptInterface
    public void openBrowser(final String url) {
        LogHelper.i(TAG, "openWebView="+url);

        if (getActivity() == null || mPresenter == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.openLink(getActivity(), url, true);
            }
        });
    }

    @JavascriptInterface
    public void notifyVisit(String params) {
        LogHelper.i(TAG, "notifyVisit params = " + params);

        // Visit reports go straight to Gm99PopupManager and need no activity.
        Gm99PopupManager.getInstance().reportVisit(params);
    }

    @JavascriptInterface
    public void initPopupInfo(final String params) {
        LogHelper.i(TAG, "initPopupInfo params = " + params);

        mPresenter.initPopupInfo(getActivity(), params, new JsCallback.Listener() {
            @Override
            public void onFinished(String callback, String data) {
                invokeJSMethod(callback, data);
            }
        });

    }

    @JavascriptInterface
    public void hideWindowWithinDays(String params) {
        LogHelper.i(TAG, "hideWindowWithinDays params = " + params);

        // The params string is passed through unparsed.
        mPresenter.hideWindowWithinDays(getActivity(), params);
    }

    @JavascriptInterface
    public void onPopupWindowFinished(final String params) {
        LogHelper.i(TAG, "onPopupWindowFinished");

        // Gm99PopupManager needs an SDKWebView, so with any other bound view this call does
        // nothing.
        if (!(getWebView() instanceof SDKWebView)) {
            return;
        }

        Gm99PopupManager.getInstance().onPopupFinished(getActivity(), (SDKWebView) getWebView());
    }

    @JavascriptInterface
    public void trackLoadTime(String params) {
        LogHelper.i(TAG, "trackLoadTime params = " + params);

        try {
            // Parsed into a plain Map. When the page omits url, the bound web view's current URL
            // is filled in. Any exception, including one from a null parse result, is caught and
            // printed.
            Map data = JsonUtils.getGson().fromJson(params, Map.class);

            if (data.get("url") == null) {
                data.put("url", mWebViewWF.get().getUrl());
            }

            RiverDataMonitor.getInstance().trackWebLoadTime(data);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @JavascriptInterface
    public void trackEvent(String params) {
        LogHelper.i(TAG, "trackEvent params = " + params);

        try {
            Map data = JsonUtils.getGson().fromJson(params, Map.class);
            // Expects eventName and eventKey as strings and eventValue as a JSON object; any other
            // type throws a ClassCastException, which the catch absorbs.
            String eventName = (String) data.get("eventName");
            String eventKey = (String) data.get("eventKey");
            Map eventValue = (Map) data.get("eventValue");

            RiverDataMonitor.getInstance().trackEvent(eventName, eventKey, eventValue);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


}
