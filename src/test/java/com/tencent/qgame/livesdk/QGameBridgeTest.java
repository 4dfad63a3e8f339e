/*
 * Drives the live SDK through the same entry the engine uses: each Lua command runs through
 * Natives.showLoadingView on the game surface's GL thread, and then the main looper is drained so
 * that work posted to it lands. Replies are read back from the file named by ENGINE_LOG, starting
 * at the offset noted in startGame, so each test sees only the NativeUpdateSDKInfo lines it
 * caused. Tests that go live through goLive end with stopLive. disableLive, which runs after every
 * test, then closes the page and disables the SDK.
 */
package com.tencent.qgame.livesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.lib.Natives;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.share.ShareDialog;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.widget.WidgetManager;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;
import com.tencent.tmgp.kof.fragment.GameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.LiveHosts;

/**
 * The live SDK joined to the game: the Lua live commands the engine hands on (20073 ...) drive
 * QGameBridge in the game's process, and its listeners answer the engine (10067 ... 10071).
 */
@RunWith(RobolectricTestRunner.class)
public class QGameBridgeTest {
    /**
     * JSON handed with Lua 20073 in every test that initialises through Lua. The direct-bridge
     * sharing test reuses the same game id and 1280 x 720 screen but a different open id.
     */
    private static final String INIT = "{\"gameId\":\"kof\",\"screenWidth\":1280,\"screenHeight\":720,"
            + "\"loginType\":1,\"appId\":\"1101\",\"openId\":\"anchor-1\",\"accessToken\":\"token-1\"}";
    private GameActivity activity;
    private GameFragment game;
    /**
     * Length of the engine log when the test began; engineReceived reads only bytes past it,
     * because the file keeps lines from earlier tests.
     */
    private long engineLogStart;

    @Before
    public void startGame() {
        Host.startServer(null);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        activity = Host.launch().get();
        game = Host.runGame(activity);
        // Taken after the game is running, so lines logged during launch don't count as this
        // test's replies.
        engineLogStart = new java.io.File(System.getenv("ENGINE_LOG")).length();
    }

    /**
     * The in-game live page a test opened is closed, and the game disables the live SDK (Lua
     * 20081), so the next test starts without a bridge.
     */
    @After
    public void disableLive() throws Exception {
        BrowserManager.getInstance().closeWebView();
        lua(20081, "");
    }

    /** A Lua command, handed on where the engine does: Natives.showLoadingView on the GL thread. */
    private void lua(int type, String msg) throws Exception {
        // showLoadingView returns nothing, so the Runnable form of FutureTask with a null result
        // is used, letting get wait for it.
        FutureTask<Void> call = new FutureTask<>(() -> Natives.showLoadingView(type, msg, ""), null);
        game.getGameSurface().queueEvent(call);
        // Waits up to 10 seconds; a timeout or an exception from the command fails the test.
        call.get(10, TimeUnit.SECONDS);
        // Runs whatever the command posted to the main thread before the caller checks for
        // replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine stand-in has received during this test. */
    private String engineReceived() {
        try (RandomAccessFile log = new RandomAccessFile(System.getenv("ENGINE_LOG"), "r")) {
            // Sized from the length at this moment; bytes written later are seen only by the next
            // call.
            byte[] received = new byte[(int) (log.length() - engineLogStart)];
            log.seek(engineLogStart);
            log.readFully(received);
            return new String(received, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable log fails the waiting test instead of reading as empty.
            throw new IllegalStateException(e);
        }
    }

    private void engineReceives(String json) {
        // Polls for up to 30 seconds. The JSON must match byte for byte, key order included, for
        // example liveState before cmd.
        Host.runUntil(() -> engineReceived().contains("NativeUpdateSDKInfo " + json), Duration.ofSeconds(30));
    }

    /**
     * Depth-first walk that adds view and each descendant that is an instance of type to found,
     * parents before children. found is returned so callers can pass a new list inline.
     */
    private static List<View> views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void aBroadcastStartsFromLuaWithItsStatusRepliesAndStops() throws Exception {
        lua(20073, INIT);
        // Init reply 10067, with result and isSupported both true.
        engineReceives("{\"result\":true,\"isSupported\":true,\"cmd\":\"10067\"}");
        lua(20079, "{\"title\":\"Evening ranked\"}");
        // 20079 starts a broadcast with the given title; the test waits for the 10069 reply with
        // liveState 4 before stopping with 20080.
        engineReceives("{\"liveState\":4,\"cmd\":\"10069\"}");
        lua(20080, "");
        engineReceives("{\"liveState\":8,\"cmd\":\"10069\"}");
        // Compares the first positions of the liveState 2 and liveState 4 replies in this test's
        // log, so a state 2 reply logged after the first 4 fails the test.
        assertTrue(engineReceived().indexOf("{\"liveState\":2,") < engineReceived().indexOf("{\"liveState\":4,"));
    }

    /** What the texts under view show, " | " between them. */
    private static String texts(View view) {
        // Texts come in walk order; for example, views showing "Ann：great combo" and "1" give
        // "Ann：great combo | 1".
        List<String> texts = new ArrayList<>();
        for (View text : views(view, TextView.class, new ArrayList<>())) {
            texts.add(((TextView) text).getText().toString());
        }
        return String.join(" | ", texts);
    }

    /**
     * Waits only for liveState 4, not for the 10067 init reply.
     */
    private void goLive() throws Exception {
        lua(20073, INIT);
        lua(20079, "{\"title\":\"Evening ranked\"}");
        engineReceives("{\"liveState\":4,\"cmd\":\"10069\"}");
    }

    /** The broadcast stops (its panel goes with it) before the live SDK is disabled. */
    private void stopLive() throws Exception {
        lua(20080, "");
        engineReceives("{\"liveState\":8,\"cmd\":\"10069\"}");
    }

    @Test
    public void aViewersCommentShowsOnTheLivePanelWithTheOnlineCount() throws Exception {
        goLive();
        // The comment goes to the room of the current broadcast's pid, and the call must return
        // true before the panel is checked.
        assertTrue(LiveHosts.comment(LiveDataManager.getInstance().getCurrentLiveInfo().pid, "Ann", "great combo"));
        View panel = WidgetManager.getInstance().getWidget();
        // The panel joins name and comment with a fullwidth colon, so the match uses that
        // character.
        Host.runUntil(() -> texts(panel).contains("Ann：great combo"), Duration.ofSeconds(20));
        TextView online = panel.findViewById(R.id.txt_room_online_num);
        // The online count is polled on its own view until its text is exactly 1.
        Host.runUntil(() -> online.getText().toString().equals("1"), Duration.ofSeconds(20));
        stopLive();
    }

    @Test
    public void theLiveHallPageAsksTheLiveStateAndIsAnswered() throws Exception {
        goLive();
        lua(20074, "");
        // The first CustomWebView under the decor view is the page that 20074 opened.
        CustomWebView page = (CustomWebView) views(activity.getWindow().getDecorView(), CustomWebView.class, new ArrayList<>()).get(0);
        // Simulates the page navigating to a jsbridge URL whose p parameter carries URL-encoded
        // JSON naming the callback; the answer comes back as evaluated JavaScript calling cb.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://ui/getLiveState?p=" + Uri.encode("{\"callback\":\"cb\"}") + "#1");
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        // The regex expects a result object that starts with state 1 and ends with the current
        // pid, with anything after it; the script itself is the failure message.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().matches("cb\\(\\{\"result\":\\{\"state\":1,.*\"pid\":\"" + pid + "\"\\}.*"));
        stopLive();
    }

    @Test
    public void aLiveCommandBeforeTheInitIsLoggedAndDropped() throws Exception {
        // Sent before any SDK exists, so no broadcast should come of it.
        lua(20079, "{\"title\":\"too early\"}");
        lua(20073, INIT);
        engineReceives("{\"result\":true,\"isSupported\":true,\"cmd\":\"10067\"}");
        // set up (2) on the state machine's thread, and, given it time, not started
        engineReceives("{\"liveState\":2,");
        // Lets about 2 seconds of wall-clock time pass while Host.runUntil keeps pumping, so a
        // start that had been kept would have time to report liveState 3.
        long end = System.currentTimeMillis() + 2000;
        Host.runUntil(() -> System.currentTimeMillis() > end, Duration.ofSeconds(10));
        assertFalse(engineReceived().contains("{\"liveState\":3,"));
    }

    @Test
    public void theInGameLiveHallOpensItsUrlAndItsPagesReachTheUiPlugin() throws Exception {
        lua(20073, INIT);
        lua(20074, "");
        List<View> webViews = views(activity.getWindow().getDecorView(), CustomWebView.class, new ArrayList<>());
        // Exactly one web view, so 20074 opened the hall once.
        assertEquals(1, webViews.size());
        CustomWebView page = (CustomWebView) webViews.get(0);
        assertEquals(LiveSdkDataManager.getInstance().getLiveHallUrl("kof"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://ui/isSupportSmallWindow?p=" + Uri.encode("{\"callback\":\"cb\"}") + "#1");
        // An exact match: the whole evaluated script is the callback with result true.
        assertEquals("cb({\"result\":true})", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void sharingWithoutTheGamesShareListenerOffersTheShareTargets() throws Exception {
        // The bridge is built directly rather than through Lua, so the game's share listener is
        // never attached.
        LiveApplication.init(activity.getApplication());
        QGameBridge bridge = new QGameBridge(activity, "kof", "kof", 1280, 720, 0);
        // setup takes an Account supplier; its open id differs from INIT's.
        bridge.setup(() -> new Account(1, "1101", "anchor-2", "token-2"));
        bridge.startLiveBroadcast("Share me", "");
        // Status 4 is the same state the Lua tests wait for before sharing or stopping.
        Host.runUntil(() -> bridge.getLiveBroadcastStatus() == 4, Duration.ofSeconds(30));
        // what the live panel's share button calls
        BridgeManager.getInstance().shareLiveBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        List<String> targets = new ArrayList<>();
        // The share target labels are collected in view order.
        for (View target : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            targets.add(((TextView) target).getText().toString());
        }
        // An exact list, so the dialog holds these four TextViews and no others.
        assertEquals(List.of("QQ", "QZone", "WeChat", "Moments"), targets);
        bridge.stopLiveBroadcast();
        // Waits for status 8, the state the Lua tests see after 20080.
        Host.runUntil(() -> bridge.getLiveBroadcastStatus() == 8, Duration.ofSeconds(10));
    }
}
