package com.lanrato.sylador.gm99.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.prirotor.abroad.manager.component.GM99SdkProxy;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The SDK's web pages as the game opens them (Lua 375001 user centre, 375002 chat, 375003 FAQ):
 * each starts WebViewActivity with the page's URL and signed parameters; the page gets the
 * "sdkCtrl" bridge, and its calls close the page or open the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameActivity game;

    @Before
    public void launchAndLogIn() throws Exception {
        Host.startServer(tmp.newFolder());
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        game = Host.launch().get();
        Host.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.tag.equals(GM99SdkProxy.TAG) && l.msg.startsWith("sqSDKInit code = ")), Duration.ofSeconds(20));
        // the state a login leaves (the login itself is the login screen's job)
        AccountManager.getInstance().setLoginStatus(true);
        AccountManager.getInstance().setLoginAccount("alice");
        AccountManager.getInstance().setUserId("1001");
        AccountManager.getInstance().setServerId("7");
    }

    private Intent lua(int cmd) {
        LuaCmdUtil.getInstance().handleLuaCmd(game, new LuaMessage(cmd, "", ""));
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void userCentreOpensTheSignedPassportPageWithTheBridge() {
        Intent intent = lua(375001);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Uri url = Uri.parse(intent.getStringExtra(WebViewActivity.URL));
        assertEquals("passport.example", url.getHost());
        assertEquals("alice", url.getQueryParameter("loginName"));
        assertNotNull(url.getQueryParameter("token"));
        assertTrue(url.getQueryParameter("forward"), url.getQueryParameter("forward").contains("serverId=7"));

        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = findWebView(page);
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("sdkCtrl");
        assertTrue(bridge instanceof GM99JSMethod);
        ((GM99JSMethod) bridge).closeWebview();
        assertTrue(page.isFinishing());
    }

    @Test
    public void chatAndFaqOpenTheirPages() {
        Uri chat = Uri.parse(lua(375002).getStringExtra(WebViewActivity.URL));
        assertEquals("chat.example", chat.getHost());
        assertEquals("alice", chat.getQueryParameter("loginAccount"));
        Uri faq = Uri.parse(lua(375003).getStringExtra(WebViewActivity.URL));
        assertEquals("alice", faq.getQueryParameter("loginAccount"));
        assertEquals("7", faq.getQueryParameter("serverId"));
    }

    private static WebView findWebView(Activity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(content);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof WebView) {
                return (WebView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no web view");
    }
}
