package com.lanrato.sylador.gm99.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.core.webveiew.SDKWebViewManager;
import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.lanrato.sylador.gm99.GM99SDKApi;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.lanrato.sylador.gm99.webview.GM99JSMethod;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Popups: the enterServer answer's "sdkPopup" section names the game events that show a popup;
 * such an event loads the popup page in the kept web view, and when the page says it is ready
 * the popup screen opens over the game. Another event shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theEventTheServerNamesShowsThePopup() throws Exception {
        GameActivity game = LoggedInGame.launch(tmp.newFolder(), "{\"sdkPopup\":{\"adList\":[{\"popupId\":\"5\","
                + "\"eventName\":\"level_up\",\"adStartTime\":0,\"adEndTime\":4102444800000}],"
                + "\"popupLink\":\"https://events.example/popup\",\"maxTimesInDay\":3,\"showInterval\":0,\"autoDismiss\":0}}");
        GM99SDKApi api = LoggedInGame.api();
        LoggedInGame.reportRole(game);
        // the config came: the role report's own event (add_server) is not among its ads
        Host.runUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("no match advertisement!")),
                Duration.ofSeconds(20));
        SDKWebView popup = SDKWebViewManager.getInstance().obtainWebView(game, "TAG_POPUP_WBVIEW");
        assertNull(shadowOf(popup).getLastLoadedUrl());

        api.sqSDKTrackGameEvent("", "level_up", "");
        shadowOf(Looper.getMainLooper()).idle();
        Uri url = Uri.parse(shadowOf(popup).getLastLoadedUrl());
        assertEquals("/popup", url.getPath());
        assertEquals(LoggedInGame.ACCOUNT, url.getQueryParameter("loginAccount"));
        GM99JSMethod bridge = (GM99JSMethod) shadowOf(popup).getJavascriptInterface("sdkCtrl");
        bridge.onPopupWindowFinished("{}");
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(screen.getStringExtra(WebViewActivity.URL).startsWith("https://events.example/popup?"));
    }
}
