/*
 * Opens the SDK's web pages the way the game does, then acts as the page and checks the results.
 * The setup launches a logged-in game and reports the role, which is why server 7 appears in the
 * URLs. lua() runs a command and returns the Intent the game started. Tests then build
 * WebViewActivity from that Intent, find its WebView and use callFromPage() to call the "sdkCtrl"
 * bridge by reflection, as page script would. Results are read from started Intents, the WebView's
 * last loaded URL or evaluated script, and the SDK's log lines.
 */
package com.lanrato.sylador.gm99.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.lanrato.sylador.gm99.GM99SDKApi;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.lanrato.sylador.core.callback.ShowViewCallback;

import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.prirotor.abroad.manager.component.GM99SdkProxy;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.tencent.tmgp.kof.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;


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

    /**
     * The main looper is idled so role-report work has run before any page is opened.
     */
    @Before
    public void launchLogInAndReportTheRole() throws Exception {
        game = LoggedInGame.launch(tmp.newFolder(), null);
        LoggedInGame.reportRole(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The command carries empty parameters. The returned Intent is the game's next started
     * activity, or null if none was started.
     */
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
        assertEquals(LoggedInGame.ACCOUNT, url.getQueryParameter("loginName"));
        assertNotNull(url.getQueryParameter("token"));
        assertTrue(url.getQueryParameter("forward"), url.getQueryParameter("forward").contains("serverId=7"));

        // setup() runs create, start and resume, which is when the SDK logs onViewShow.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        assertTrue(logged("userCenter onViewShow"));
        WebView web = findWebView(page.get());
        assertEquals(url.toString(), shadowOf(web).getLastLoadedUrl());
        // The page's close call finishes the activity, but onViewDismiss is logged only once the
        // activity is destroyed below.
        callFromPage(web, "closeWebview");
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertTrue(logged("userCenter onViewDismiss"));
    }

    @Test
    public void aPageOpensALinkAndTheVipChatInTheBrowser() {
        WebView web = findWebView(Robolectric.buildActivity(WebViewActivity.class, lua(375001)).setup().get());
        // The browser is started from the application context, so its Intent is read from the
        // application rather than the page.
        callFromPage(web, "openBrowser", "https://events.example/news");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://events.example/news", browser.getDataString());
        // the signed passport page, forwarding to the VIP chat
        callFromPage(web, "openVIPChatInBrowser", "3", "r9");
        Uri chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals(LoggedInGame.ACCOUNT, chat.getQueryParameter("loginName"));
        Uri forward = Uri.parse(chat.getQueryParameter("forward"));
        assertEquals("chat.example", forward.getHost());
        // The first argument, "3", reaches the chat forward URL as domain=4, and the second is the
        // role id.
        assertEquals("4", forward.getQueryParameter("domain"));
    }

    @Test
    public void aPageSharesOnFacebookAndGetsTheAnswer() {
        // granted at install, as each normal permission the manifest names
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, lua(375001)).setup().get();
        WebView web = findWebView(page);
        callFromPage(web, "fbShare", "{\"link\":\"https://events.example/news\",\"callback\":\"shared\"}");
        // Facebook's share screen can't reach Facebook here: the player leaves it
        Intent share = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        // The Facebook SDK's cancel result makes the page's "callback" function run with code -1
        // and "user cancel".
        shadowOf(page).receiveResult(share, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(share, null, new FacebookOperationCanceledException()));
        assertEquals("javascript:shared({\"code\":-1,\"msg\":\"user cancel\"})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageHasTheSdkWebViewAndItsToolBarClosesIt() {
        Activity page = Robolectric.buildActivity(WebViewActivity.class, lua(375001)).setup().get();
        assertTrue(findWebView(page) instanceof GM99SDKWebview);
        // The close button comes from the app's own R class, not from the SDK library.
        page.findViewById(com.gm99.qh.R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    /** Android 7+ hands no file:// Uri to another app: the camera writes the picture through a content Uri. */
    @Test
    public void aPagesUploadTakesAPictureWithTheCamera() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, lua(375001)).setup().get();
        WebView web = findWebView(page);
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        // The upload's ValueCallback is upload::set, so the picked Uri array lands in upload.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload::set, null);
        // Item 1 of the chooser dialog is the camera; the test proves this because a camera
        // capture Intent follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes a 4×4 PNG through the content Uri, as the camera app would.
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data: the page takes the picture from the output file it asked the
        // camera to write.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(new File(upload.get()[0].getPath()).length() > 0);
    }

    @Test
    public void openLinkAppendsTheCommonParametersAndAnEmptyLinkOpensNothing() {
        GM99SDKApi api = LoggedInGame.api();
        // With an empty link, nothing is started, even after idling the main looper.
        api.sqSDKOpenLink(game, "", new ShowViewCallback() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        api.sqSDKOpenLink(game, "https://events.example/notice", new ShowViewCallback() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The opened page gets the bridge name and common parameters such as gameId=30 and the
        // logged-in account.
        assertEquals("sdkCtrl", intent.getStringExtra(WebViewActivity.INJECT_OBJECT_NAME));
        Uri url = Uri.parse(intent.getStringExtra(WebViewActivity.URL));
        assertEquals("/notice", url.getPath());
        assertEquals("30", url.getQueryParameter("gameId"));
        assertEquals(LoggedInGame.ACCOUNT, url.getQueryParameter("loginAccount"));
    }

    private static boolean logged(String msg) {
        // A log line counts only if it has GM99SdkProxy's tag and exactly this message.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals(GM99SdkProxy.TAG) && l.msg.equals(msg));
    }

    /** Calls the bridge as page script does: only a method marked @JavascriptInterface is seen. */
    private static void callFromPage(WebView web, String name, Object... args) {
        Object bridge = shadowOf(web).getJavascriptInterface("sdkCtrl");
        try {
            // Methods are matched by name and by argument count, and each must carry
            // @JavascriptInterface. The first such method is called, so a same-named method
            // without the annotation is never used.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && m.isAnnotationPresent(JavascriptInterface.class)) {
                    m.invoke(bridge, args);
                    // Idled so anything the bridge method posted to the main thread has run before
                    // the test checks it.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure, including an exception thrown inside
            // the bridge method.
            throw new AssertionError(e);
        }
        throw new AssertionError("the page can't call " + name);
    }

    @Test
    public void chatAndFaqOpenTheirPages() {
        Uri chat = Uri.parse(lua(375002).getStringExtra(WebViewActivity.URL));
        assertEquals("chat.example", chat.getHost());
        assertEquals(LoggedInGame.ACCOUNT, chat.getQueryParameter("loginAccount"));
        Uri faq = Uri.parse(lua(375003).getStringExtra(WebViewActivity.URL));
        assertEquals(LoggedInGame.ACCOUNT, faq.getQueryParameter("loginAccount"));
        assertEquals("7", faq.getQueryParameter("serverId"));
    }

    private static WebView findWebView(Activity page) {
        // Takes the first WebView found under the page's content view.
        return LoggedInGame.find(page.findViewById(android.R.id.content), WebView.class).get(0);
    }
}
