/*
 * Lets JavaScript in the SDK web view close the page or open the FAQ, a chat, a VIP chat or a
 * given URL in a browser. Each call is posted to the UI thread of the activity returned by
 * getActivity. There it is forwarded to a JsPresenter built with the object, so the presenter does
 * the work and this class only moves the call across threads.
 */
package com.lanrato.sylador.gm99.model;

import android.webkit.JavascriptInterface;

import com.lanrato.sylador.core.webveiew.model.SDKJSMethod;
import com.lanrato.sylador.gm99.jsbridge.JsPresenter;

public class GM99JSMethod extends SDKJSMethod {

    /**
     * Created once in the constructor and shared by every bridge call below.
     */
    private JsPresenter mPresenter;
    public static final String TAG = GM99JSMethod.class.getSimpleName();

    public GM99JSMethod() {
        mPresenter = new JsPresenter();
    }

    /**
     * WebView runs JavascriptInterface methods on its own background thread, so the presenter call
     * is posted with runOnUiThread. When no activity is attached, the request is dropped and
     * nothing is sent back to the page.
     */
    @JavascriptInterface
    public void closeWebview(){
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.closeWebView(getActivity());
                }
            });
        }
    }

    @JavascriptInterface
    public void openFaqInBrowser() {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openFaqInBrowser(getActivity());
                }
            });
        }
    }

    @JavascriptInterface
    public void openChatInBrowser(final String gameId, final String serverId) {
        if ((getActivity() != null) && (mPresenter != null)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openChatInBrowser(getActivity(), gameId, serverId);
                }
            });
        }
    }

    @JavascriptInterface
    public void openVIPChatInBrowser(final String gameId, final String serverId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openVIPChatInBrowser(getActivity(), gameId, serverId);
                }
            });
        }
    }

    @JavascriptInterface
    public void openBrowserWithURL(final String url) {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openBrowserWithURL(getActivity(), url);
                }
            });
        }
    }
}
