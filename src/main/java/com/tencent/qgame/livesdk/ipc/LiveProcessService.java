/*
 * Runs in the live-broadcast process as its IPC endpoint. String actions from the client arrive
 * through handleClientMessage and are dispatched, with their Bundle arguments, to the
 * BridgeManager, LiveBroadcastManager, BrowserManager and LiveManager singletons. In the other
 * direction the service registers itself as listener for errors, live status, danmaku, sharing,
 * webview status, push and Apollo audio events. Each of those callbacks packs its values into a
 * Bundle and pushes it back through IPCServerManager under a "push_" event name. Most
 * registrations happen only after the matching action arrives, so the client must send those
 * actions before it can expect the pushes.
 */
package com.tencent.qgame.livesdk.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.ipc.IPCServerManager;
import com.tencent.qgame.component.webview.ipc.WebProcessService;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.IPCApolloEvent;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.nio.ByteBuffer;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LiveProcessService extends WebProcessService implements ErrorCodeListener,
        OnLiveStatusChangedListener, IPCApolloEvent, IDanmakuListener, IPCPushListener, IPCShareListener, IPCWebViewStatusListener {

    /**
     * Log tag shared by every LiveLog call and by the main-thread crash-report initialisation.
     */
    private static final String TAG = LiveProcessService.class.getSimpleName();
    /**
     * Holds the RxBus subscription for StartLiveEvent; it receives at most one subscription,
     * guarded by isStartLiveRegiste.
     */
    private CompositeSubscription startLiveSubscriber = new CompositeSubscription();
    private CompositeSubscription endLiveSubscriber = new CompositeSubscription();
    /**
     * Set before subscribing so that a repeated "webviewOpenLive" does not add a duplicate
     * subscription; nothing in this class resets it, so the subscription lasts for the life of the
     * service.
     */
    private volatile boolean isStartLiveRegiste = false;
    private volatile boolean isEndLiveRegiste = false;
    @Override
    public void onRegisterService() {
        // BridgeManager's push callbacks (pause, start, end) are wired to this service only when
        // the process type is 2; in any other process type the push listener is left unset here.
        if (LiveProcessManager.getInstance().getProcessType() == 2) {
            BridgeManager.getInstance().setPushListener(this);
        }
    }

    @Override
    public void onUnRegisterService() {

    }

    /**
     * Dispatches on the exact action string; a null or empty action returns at once, and an
     * unknown action falls through every branch and is ignored. Branches that read arguments skip
     * silently on a null Bundle, while branches without arguments act even when it is null.
     */
    @Override
    public void handleClientMessage(String action, Bundle data) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("setup")) {
            if (data != null) {
                // The same default of 3 is used when init reads captureType below, so both reads
                // agree when the key is absent.
                int captureType = data.getInt("captureType", 3);
                // If any of the three audio-source bits is set, this service becomes LiveManager's
                // Apollo event receiver, so setup, start, stop and reset below push push_apollo*
                // events to the client; with none of those bits set, they are not wired here.
                if ((captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0 ||
                        (captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0 || (captureType & MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE) != 0) {
                    LiveManager.getInstance().setIPCApolloEvent(this);
                }
                LiveLog.d(TAG, "wnsId=", data.getString("wnsId", ""));
                // Every configuration value goes to init before setup(null) is called; absent keys
                // fall back to empty ids, zero screen size, captureType 3, the 44100 sample-rate
                // constant and environment 0.
                BridgeManager.getInstance().init(this.getBaseContext(), data.getString("gameId", ""),
                        data.getString("wnsId", ""),
                        data.getInt("screenWidth", 0),
                        data.getInt("screenHeight", 0),
                        data.getInt("captureType", 3),
                        data.getInt("sampleRateInHz", LiveBroadcastManager.SAMPLE_RATE_TYPE_44100),
                        data.getInt("environment", 0), false);
                BridgeManager.getInstance().setup(null);
                // Crash reporting runs in debug mode only for environment 1 or 2, e.g. the default
                // environment 0 gives isDebug false, while environment 2 gives true.
                initBuglyReport(data.getInt("environment", 0) == 1 ||  data.getInt("environment", 0) == 2);
            } else {
                LiveLog.d(TAG,"please init setup");
            }
        } else if (action.equals("initPrivacyMode")) {  // 初始化隐私模式的入口
            if (data != null) {
                String privacyUri = data.getString("privacyUri", "");
                String privacyNotice = data.getString("privacyNotice", "");
                // An empty or absent privacyUri skips privacy-mode initialisation entirely, while
                // an empty notice is still passed through.
                if (!TextUtils.isEmpty(privacyUri)) {
                    BridgeManager.getInstance().initPrivacyMode(privacyUri, privacyNotice);
                }
            }
        } else if (action.equals("tearDown")) {
            // Kills this process at once; nothing in this class runs any cleanup before it.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (action.equals("sendAudioData")) {
            if (data != null && data.getByteArray("bigData") != null) {
                // ByteBuffer.wrap shares the received array without copying, so the buffer holds
                // exactly the bytes the client sent.
                LiveManager.getInstance().sendAudioData(ByteBuffer.wrap(data.getByteArray("bigData")));
            }
        } else if (action.equals("reset")) {
            BridgeManager.getInstance().reset();
        } else if (action.equals("startLive")) {
            if (data != null) {
                String title = data.getString("title", "");
                String description = data.getString("description", "");
                BridgeManager.getInstance().startLiveBroadcast(this.getBaseContext(), title, description);
            }
        } else if (action.equals("endLive")) {
            BridgeManager.getInstance().stopLiveBroadcast();
        } else if (action.equals("pauseLive")) {
            // Pausing is skipped only when all three conditions hold: the client asked for the
            // check with isNeedJudge, the process type is 1, and BridgeManager reports the
            // activity started. A null Bundle or a false isNeedJudge always leads to a pause.
            if (data != null && data.getBoolean("isNeedJudge") &&
                    LiveProcessManager.getInstance().getProcessType() == 1 &&
                    BridgeManager.getInstance().isActivityStart()) {
                LiveLog.d(TAG, "Webview is start, do not pause");
            } else {
                BridgeManager.getInstance().pauseLiveBroadcast(false, 2);
            }
        } else if (action.equals("resumeLive")) {
            BridgeManager.getInstance().resumeLiveBroadcast();
        } else if (action.equals("frameUpdate")) {
            BridgeManager.getInstance().frameUpdated();
        } else if (action.equals("updateUserAccount")) {
            if (data != null) {
                BridgeManager.getInstance().updateUserAccount(data.getInt("loginType"),
                        data.getString("appId"),
                        data.getString("openId"),
                        data.getString("accessToken"));
            }
        } else if (action.equals("setLiveStatusChangedListener")) {
            LiveBroadcastManager.instance().setLiveStatusChangedListener(this);
        } else if (action.equals("setErrorCodeListener")) {
            LiveBroadcastManager.instance().setErrorCodeListener(this);
        } else if (action.equals("CommentReceiveListener")) {
            // Clears the comment listener before installing this service as danmaku-load listener,
            // so loaded danmaku reach the client through onDanmakuLoaded as pushes.
            LiveBroadcastManager.instance().setCommentReceiveListener(null);
            LiveBroadcastManager.instance().setmDanmakuLoadListener(this);
        } else if (action.equals("setShareListener")) {
            LiveBroadcastManager.instance().setIpcShareListener(this);
        } else if (action.equals("shareLiveBroadcast")) {
            BridgeManager.getInstance().shareLiveBroadcast();
        } else if (action.equals("webviewStatusChanged")) {
            BrowserManager.getInstance().setIpcWebViewStatusListener(this);
        } else if (action.equals("showCamera")) {
            BridgeManager.getInstance().showCamera();
        } else if (action.equals("hideCamera")) {
            BridgeManager.getInstance().hideCamera();
        } else if (action.equals("setDanmakuEnable")) {
            if (data != null) {
                boolean isEnable = data.getBoolean("danmakuEnable");
                BridgeManager.getInstance().setDanmakuEnabled(isEnable);
                LiveLog.d(TAG,"isEnable="+isEnable);
            }
        } else if (action.equals("setEnvironmentType")) {
            if (data != null) {
                BridgeManager.getInstance().setEnvironmentType(data.getInt("environmentType"));
            }
        } else if (action.equals("testBuglyReport")) {
            CrashReport.testJavaCrash();
        } else if (action.equals("doOnCreate")) {
            BrowserManager.getInstance().doOnCreate();
        } else if (action.equals("doOnResume")) {
            BrowserManager.getInstance().doOnResume();
        } else if (action.equals("doOnPause")) {
            BrowserManager.getInstance().doOnPause();
        } else if (action.equals("doOnDestroy")) {
            BrowserManager.getInstance().doOnDestroy();
        } else if (action.equals("doOnBackPressed")) {
            BrowserManager.getInstance().doOnBackPressed();
        } else if (action.equals("setShareInfo")) {
            if (data != null) {
                // A missing share key is passed to ShareContent as null, since these getString
                // calls have no default.
                LiveBroadcastManager.instance().shareLiveBroadcast(new ShareContent(data.getString("shareTitle"), data.getString("shareDescription"),
                        data.getString("shareTargetUrl"), data.getString("shareImageUrl")));
            }
        } else if (action.equals("webviewOpenLive")) {
            if (data != null) {
                // In process type 2 the RxBus start and end subscriptions are made before the live
                // is opened, so their outcome events are relayed as push_startLiveInfo and
                // push_endLiveInfo; each subscription is made at most once.
                if (LiveProcessManager.getInstance().getProcessType() == 2) {
                    initStartLiveListener();
                    initEndLiveEvent();
                }
                BridgeManager.getInstance().openLiveFromWebview(data.getString("title", ""), data.getString("description", ""));
            }
        } else if (action.equals("webviewStopLive")) {
            LiveBroadcastManager.instance().stopLiveBroadcast();
        } else if (action.equals("webviewLiveStatus")) {
            // Answers a status query by pushing isLive together with the current pid, using an
            // empty pid when there is no current live info.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLive", LiveBroadcastManager.instance().isLive());
            bundle.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() != null ?
                    LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
            IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_webviewLiveStatus", bundle));
        } else if (action.equals("responseWebviewLiveStatus")) {
            // Completes the status round trip: the reply the client sends back is handed to
            // BridgeManager's ILiveStatus listener, and it is dropped when either that listener or
            // the data is null.
            BridgeManager.ILiveStatus listener = BridgeManager.getInstance().getLiveStatusListener();
            if (listener != null && data != null) {
                listener.onLiveStatus(data.getBoolean("isLive"), data.getString("pid"));
            }
        }


    }

    @Override
    public void onClientDied() {
        // Records process info with code 1 before killing this process, so losing the client also
        // ends the live process.
        LiveMonitor.getInstance().saveProcessInfo(getApplicationContext(), 1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Subscribes to StartLiveEvent on RxBus and forwards only events whose type is
     * "start_live_event" to onPushStartLive; events with any other type are logged and then
     * dropped.
     */
    private void initStartLiveListener() {
        if (!isStartLiveRegiste) {
            isStartLiveRegiste = true;
            startLiveSubscriber.add(RxBus.getInstance().toObservable(StartLiveEvent.class).subscribe(new Action1<StartLiveEvent>() {
                @Override
                public void call(StartLiveEvent startLiveEvent) {
                    String type = startLiveEvent.getType();
                    LiveLog.i(TAG, "event=", type);
                    if ("start_live_event".equals(type)) {
                        onPushStartLive(startLiveEvent.getErrorCode(), startLiveEvent.getErrorMsg());
                    }
                }
            }));
        }
    }

    /**
     * Mirrors initStartLiveListener for EndLiveEvent: only the "end_live_event" type is forwarded
     * to onPushEndlLive, together with the event's pid.
     */
    private void initEndLiveEvent() {
        if (!isEndLiveRegiste) {
            isEndLiveRegiste = true;
            endLiveSubscriber.add(RxBus.getInstance().toObservable(EndLiveEvent.class).subscribe(new Action1<EndLiveEvent>() {
                @Override
                public void call(EndLiveEvent endLiveEvent) {
                    String type = endLiveEvent.getType();
                    LiveLog.i(TAG, "event=", type);
                    if ("end_live_event".equals(type)) {
                        onPushEndlLive(endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg(), endLiveEvent.getPid());
                    }
                }
            }));
        }
    }


    /**
     * ErrorCodeListener callback, active only after the client sent "setErrorCodeListener"; it
     * forwards the code and message as push_errorCodeChanged.
     */
    @Override
    public void onResult(int errorCode, String errorMessage) {
        LiveLog.d(TAG,"errorCode=",errorCode,"errorMessage",errorMessage);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_errorCodeChanged", bundle));
    }

    /**
     * Active only after the "setLiveStatusChangedListener" action; it relays the raw liveState
     * value unchanged as push_liveStateChanged.
     */
    @Override
    public void onLiveStatusChanged(int liveState) {
        LiveLog.d(TAG,"onLiveStatusChanged=",liveState);
        Bundle bundle = new Bundle();
        bundle.putInt("liveState", liveState);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_liveStateChanged", bundle));
    }


    /**
     * Danmaku travel as a Serializable, and the load timestamp travels under the key "scenes",
     * which is the name the receiving side must read it by.
     */
    @Override
    public void onDanmakuLoaded(String programId, long loadTimestamp, VideoLatestDanmakus danmakus) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", programId);
        bundle.putLong("scenes", loadTimestamp);
        bundle.putSerializable("danmaku", danmakus);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_danmakuOnLoaded", bundle));
    }

    /**
     * Reached through LiveBroadcastManager once "setShareListener" has registered this service;
     * the ShareContent object is pushed whole as a Serializable under "share".
     */
    @Override
    public void share(ShareContent content) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("share", content);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_shareInfo", bundle));
    }

    /**
     * Active only after "webviewStatusChanged" registered this service with BrowserManager; it
     * relays the status integer unchanged.
     */
    @Override
    public void onWebViewStatusChanged(int webviewStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt("webviewStatus", webviewStatus);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_webviewStatusChanged", bundle));
    }

    /**
     * Reached both from BridgeManager's push listener and from the StartLiveEvent subscription,
     * and both paths produce the same push_startLiveInfo packet.
     */
    @Override
    public void onPushStartLive(int errorCode, String errorMessage) {
        LiveLog.d(TAG, "onPushStartLive...code=", errorCode, "msg", errorMessage);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_startLiveInfo", bundle));
    }

    /**
     * Reached from the push listener and from the EndLiveEvent subscription; the pid is included
     * so the client can tell which program ended.
     */
    @Override
    public void onPushEndlLive(int errorCode, String errorMessage, String pid) {
        LiveLog.d(TAG, "onPushEndlLive...code=", errorCode, "msg=", errorMessage, "pid=", pid);
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        bundle.putString("pid", pid);
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_endLiveInfo", bundle));
    }

    /**
     * The Bundle is empty, so the event name alone carries the meaning.
     */
    @Override
    public void onPushPauseLive() {
        Bundle bundle = new Bundle();
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_pauseLive", bundle));
    }

    /**
     * IPCApolloEvent callbacks such as this one push an empty Bundle under their own push_apollo*
     * name, relaying LiveManager's audio lifecycle to the client.
     */
    @Override
    public void setup() {
        Bundle bundle = new Bundle();
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_apolloSetup", bundle));
    }

    @Override
    public void start() {
        Bundle bundle = new Bundle();
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_apolloStart", bundle));
    }

    @Override
    public void stop() {
        Bundle bundle = new Bundle();
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_apolloStop", bundle));
    }

    @Override
    public void reset() {
        Bundle bundle = new Bundle();
        IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_apolloReset", bundle));
    }

    /**
     * Posts to the main looper so that crash reporting is initialised on the main thread,
     * whichever thread delivered the setup message; isDebug is final so the Runnable can capture
     * it.
     */
    private void initBuglyReport(final boolean isDebug) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LiveLog.d(TAG, "init Bugly Report isDebug " + isDebug);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", isDebug);
            }
        });
    }
}
