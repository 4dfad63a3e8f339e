package com.tencent.qgame.component.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.qgame.component.webview.build.WebViewBaseBuilder;
import com.tencent.qgame.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebViewPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private CustomWebView webView;

    @Before
    public void build() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the host's own plugins: one for the business "data" that answers no JS call
        WebViewBaseBuilder builder = new WebViewBaseBuilder(activity, new Intent(), new DefaultJsApiParserFactory(),
                () -> List.of(new WebViewPlugin() {
                    @Override
                    public String getBusinessName() {
                        return "data";
                    }
                })).build(4);
        webView = builder.getWebView();
    }

    /** Navigates the page to the url, as a page's call does, and returns the JS sent back. */
    private String call(String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static String arg(String json) {
        return Uri.encode(json);
    }

    @Test
    public void aJsBridgeUrlOfEachFormReachesItsPluginAndTheAnswerComesBackThroughCallJs() {
        // old form jsbridge://biz/method/sn/arg0: the app plugin reads the package from its argument
        assertEquals("cb(true)", call("jsbridge://app/isAppInstalled/5/" + arg("{\"identifier\":\"com.gm99.qh\",\"callback\":\"cb\"}")));
        assertEquals("cb(false)", call("jsbridge://app/isAppInstalled/6/" + arg("{\"identifier\":\"no.such.app\",\"callback\":\"cb\"}")));
        // new form jsbridge://biz/method?a=x#sn: the cookie plugin answers whether keying is done
        assertEquals("onDone(true)", call("jsbridge://Cookie/isDone?p=" + arg("{\"callback\":\"onDone\"}") + "#7"));
    }

    @Test
    public void aCallThatNoPluginAnswersGetsNoSuchMethod() {
        assertEquals("cb('no such method')", call("jsbridge://data/getAnything?p=" + arg("{\"callback\":\"cb\"}") + "#3"));
        assertEquals("window.JsBridge&&JsBridge.callback(4294967296,'no such method')", call("jsbridge://data/getAnything?p=x#4294967296"));
        assertEquals("window.JsBridge&&JsBridge.callback(9,{'r':1,'resultCode':'no such method'})", call("jsbridge://data/getAnything/9/x"));
    }
}
