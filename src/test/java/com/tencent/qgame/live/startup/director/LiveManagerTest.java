package com.tencent.qgame.live.startup.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.tmgp.kof.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LiveHosts;

/**
 * A screen broadcast (produce type 2: the push SDK captures) through LiveManager, the stand-in
 * push SDK and the stand-in server, as the host app drives it.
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
        LiveSdkManager.getInstance().initLiveSDK(1000, app, new AppData(), true);
        LiveSdkManager.getInstance().setCgiUrl("http://cgi.example:17080/cgi-bin/pgg_tp_async_fcgi");
        live.initStateMachine(app, new LiveSdk());
        live.setOnLiveStatusChangedListener(states::add);
        LiveInfo info = new LiveInfo();
        info.setCaptureWidth(1280);
        info.setCaptureHeight(720);
        info.setPrivacyTime(60000);
        info.setqCloudPushConfig(new QCloudPushConfig(true, 0, 720, 1, 44100, 1500, 1800, 700, 1, 0, 2, 20, true));
        assertEquals(0, live.setup(2, info, GAME, new MediaEvent()));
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
    public void commentPollingDeliversCommentsToTheListener() {
        List<VideoDanmaku> comments = new CopyOnWriteArrayList<>();
        DanmakuLoader.getInstance(app).addDanmakuLoadListener((pid, scenes, detail) -> comments.addAll(detail.videoDanmakus));
        startBroadcast();
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        assertTrue(LiveHosts.comment(pid, "viewer\n7", "nice combo"));
        Host.runUntil(() -> !comments.isEmpty(), Duration.ofSeconds(10));
        assertEquals("viewer7", comments.get(0).nick);
        assertEquals("nice combo", comments.get(0).msgContent);
        live.stop();
        Host.runUntil(() -> live.getLiveState() == 8, Duration.ofSeconds(10));
    }

    /** The host app's session: its account's openid, and the uid once logged in. */
    private class AppData implements IAppData {
        public Map<String, String> getHeader() {
            return null;
        }

        public String getWnsCmd(String cmd) {
            return "pgg_qcloud_live_manage_mt_svr.report".equals(cmd)
                    ? LiveSdkManager.getInstance().getReportCmd() : LiveSdkManager.getInstance().getWnsCmd();
        }

        public Object getUidSession() {
            SUidSession session = new SUidSession();
            session.openid = openId;
            session.uid = LiveDataManager.getInstance().mUserProfile == null ? 0 : LiveDataManager.getInstance().mUserProfile.uid;
            return session;
        }

        public Object getAppInfo(String cmd) {
            SAppInfo info = new SAppInfo();
            info.egame_id = GAME;
            return info;
        }
    }

    private static class LiveSdk implements ILiveSdk, ILiveReport {
        public String getGameId() {
            return GAME;
        }

        public ILiveReport getLiveReportListener() {
            return this;
        }

        public void reportEvent(ReportFields fields) {
            ReportUtil.reportEvent(fields);
        }

        public void reportErrorMessage(ErrorFields fields) {
            ReportUtil.reportErrorMessage(fields);
        }

        public void reportPerformanceMessage(PerformanceFields fields) {
            ReportUtil.reportPerformanceMessage(fields);
        }

        public void cgiReport(ArrayList<String> reportList) {
        }
    }

    /** Type 2 leaves capture to the push SDK: no conversions, proxies, watermark or privacy image. */
    private static class MediaEvent implements IMediaEvent {
        public boolean RGB2YUV420SP(ByteBuffer src, ByteBuffer output, int stype, int width, int height) {
            return false;
        }

        public boolean RGB2YUV420P(ByteBuffer src, ByteBuffer output, int stype, int width, int height) {
            return false;
        }

        public boolean ARGBToI420(Object src, Object dest, int sampleSize, int width, int height) {
            return false;
        }

        public boolean RGB565ToI420(Object src, Object dest, int sampleSize, int width, int height, boolean isBigEdian) {
            return false;
        }

        public void setVideoRecorderProxy(int type, Context context, boolean isLandscape, VideoProxyRecorder proxy) {
        }

        public void setAudioRecorderProxy(int type, AudioProxyRecorder proxy, MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        }

        public WaterMarkConfig getWaterMarkBitmap(int width, int height) {
            return null;
        }

        public Bitmap getPrivacyBitmap() {
            return null;
        }
    }
}
