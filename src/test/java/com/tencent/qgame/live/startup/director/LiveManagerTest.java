package com.tencent.qgame.live.startup.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;
import com.tencent.tmgp.kof.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LiveHosts;

/**
 * A screen broadcast (produce type 2: the push SDK captures) through LiveManager, the stand-in
 * push SDK and the stand-in server, with the live SDK's own host classes (its session data, the
 * broadcast manager as the SDK host and media events, its report channel).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    private static final String GAME = "kof";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final LiveManager live = LiveManager.getInstance();
    private String openId = "anchor-1";

    @Before
    public void setUp() {
        Host.startServer(null);
        LiveSdkManager.getInstance().setWnsCmd("1000", 0);
        LiveSdkManager.getInstance().initLiveSDK(1000, app, new GetLiveSdkDataListener(), true);
        // the live SDK's own session: the game's account, and the broadcast manager as the host
        AccountManager.getInstance().setUserAccountListener(() -> new Account(1, "1101", openId, "token"));
        LiveBroadcastManager host = LiveBroadcastManager.instance();
        host.setGameID(GAME);
        host.init(app);
        live.setOnLiveStatusChangedListener(states::add);
        LiveInfo info = new LiveInfo();
        info.setCaptureWidth(1280);
        info.setCaptureHeight(720);
        info.setPrivacyTime(60000);
        info.setqCloudPushConfig(new QCloudPushConfig(true, 0, 720, 1, 44100, 1500, 1800, 700, 1, 0, 2, 20, true));
        assertEquals(0, live.setup(2, info, GAME, host));
    }

    private void startBroadcast() {
        LiveDataManager.getInstance().dealConfigRequest(GAME, openId);
        live.start(new ApplyLive(app, "Evening ranked", "", GAME, 3600));
        Host.runUntil(() -> live.getLiveState() == 4 || live.getLiveState() == 9, Duration.ofSeconds(30));
    }

    @Test
    public void aBroadcastStartsPausesResumesAndStops() {
        startBroadcast();
        assertEquals("error " + live.getErrorCode(), 4, live.getLiveState());
        live.pause();
        Host.runUntil(() -> live.getLiveState() == 5, Duration.ofSeconds(10));
        live.resume();
        Host.runUntil(() -> live.getLiveState() == 4, Duration.ofSeconds(10));
        live.stop();
        Host.runUntil(() -> live.getLiveState() == 8, Duration.ofSeconds(10));
        // setup, the four start-up steps, started, paused, resumed, started, stopping, stopped;
        // stopped is reached only once the server has accepted the end request
        assertEquals(List.of(2, 3, 3, 3, 4, 5, 6, 4, 7, 8), states);
    }

    @Test
    public void aRefusedApplyEndsInErrorWithTheServersCode() {
        openId = "";
        live.start(new ApplyLive(app, "No login", "", GAME, 3600));
        Host.runUntil(() -> live.getLiveState() == 9, Duration.ofSeconds(10));
        assertEquals(361006, live.getErrorCode());
        assertEquals(List.of(2, 3, 9), states);
    }

    @Test
    public void commentPollingDeliversCommentsToTheListener() throws Exception {
        List<VideoDanmaku> comments = new CopyOnWriteArrayList<>();
        List<VideoLatestDanmakus> loads = new CopyOnWriteArrayList<>();
        DanmakuLoader.getInstance(app).addDanmakuLoadListener((pid, scenes, detail) -> {
            comments.addAll(detail.videoDanmakus);
            if (!detail.videoDanmakus.isEmpty()) loads.add(detail);
        });
        startBroadcast();
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        assertTrue(LiveHosts.comment(pid, "viewer\n7", "nice combo"));
        Host.runUntil(() -> !comments.isEmpty(), Duration.ofSeconds(10));
        assertEquals("viewer7", comments.get(0).nick);
        assertEquals("nice combo", comments.get(0).msgContent);
        // a live process of its own hands the comments over serialized, in a Bundle
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(loads.get(0));
        live.stop();
        Host.runUntil(() -> live.getLiveState() == 8, Duration.ofSeconds(10));
    }
}
