/*
 * LiveProcessManager is a process-wide singleton that lets the SDK's calling process drive
 * broadcasts run by LiveProcessService. initLiveProcess registers it as the IPCClientManager
 * observer and binds the service. Each public request method packs its arguments into a Bundle and
 * sends it with sendRemoteReq under a command name. Results come back as pushes to onPushMsg,
 * which routes each command to the listeners held by LiveBroadcastManager, BrowserManager and
 * BridgeManager. A bind triggers BridgeManager.reSetup, and a service death triggers
 * BridgeManager.reInit at most MAX_COUNT times.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.tencent.qgame.component.webview.ipc.IClientEventListener;
import com.tencent.qgame.component.webview.ipc.IPCClientManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.nio.ByteBuffer;
import java.util.List;

public class LiveProcessManager implements IClientEventListener {
    private static final String TAG = LiveProcessManager.class.getSimpleName();
    
    /**
     * Hall-type values for setWebviewType. Only ENTER_LIVE_HALL_TYPE changes behaviour
     * (isWebviewProcess); GAME_LIVE_HALL_TYPE equals the field's starting value of 0.
     */
    public static final int GAME_LIVE_HALL_TYPE = 0;
    public static final int ENTER_LIVE_HALL_TYPE = 1;
    public static final int ENTER_LIVE_HALL_IN_GAME_TYPE = 2;

    /**
     * Values returned by getProcessType: 1 when the webview counts as running in the live process,
     * 2 when it counts as running in the game's process.
     */
    public static final int WEBVIEW_AND_BROADCAST_IN_LIVE = 1;
    public static final int WEBVIEW_IN_GAME_BROADCAST_IN_LIVE = 2;
    
    /**
     * Written only by setWebviewType and read only by isWebviewProcess, so it decides what
     * getProcessType reports; it starts at 0, which isWebviewProcess treats as false.
     */
    private int webviewType = 0;
    
    /**
     * Counts the reInit calls made by onServiceDied. Nothing shown decrements it, so once it
     * reaches MAX_COUNT a later death is still logged and recorded but no longer re-initialises.
     */
    private int serviceDiedCount=0;
    private int MAX_COUNT=3;
    
    /**
     * Created lazily by the "push_apolloSetup" push, used by the start and stop pushes, then
     * cleared and set to null by "push_apolloReset". It therefore lives across several onPushMsg
     * calls.
     */
    private ApolloVoiceManager apolloVoiceManager;

    private LiveProcessManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance the first time getInstance touches Holder, and
     * class initialisation makes that creation happen once even when several threads call at the
     * same time.
     */
    private static class Holder {
        private static final LiveProcessManager instance = new LiveProcessManager();
    }

    public static LiveProcessManager getInstance() {
        return Holder.instance;
    }
    
    public void setWebviewType(int type) {
        this.webviewType = type;
    }
    
    /**
     * Derived only from webviewType. For example, setWebviewType(1) makes isWebviewProcess true,
     * so this returns 1; 0, 2 or any other value returns 2.
     */
    public int getProcessType() {
        int mode = WEBVIEW_AND_BROADCAST_IN_LIVE;
        
        if (!isWebviewProcess()) {
            mode = WEBVIEW_IN_GAME_BROADCAST_IN_LIVE;
        }
        
        LiveLog.d(TAG, "getProcessType=", mode);
        return mode;
    }
    
    /**
     * Whether broadcasts run in a live process of their own: true when the manifest gives
     * LiveProcessService a process other than the application's (":live"); then the game's
     * process forwards each call to it. Without the application (or the service's entry) yet,
     * that separate process is assumed.
     */
    public boolean isLiveProcess() {
        Application application = LiveSdkManager.getInstance().getApplication();
        if (application == null) {
            return true;
        }
        try {
            ServiceInfo service = application.getPackageManager().getServiceInfo(
                    new ComponentName(application, LiveProcessService.class), 0);
            // a component with no process of its own runs in the application's, whose name is the
            // package's unless the manifest gives another
            String own = application.getApplicationInfo().processName;
            // Example: for package "com.x" whose application process is unnamed, a service
            // declared with process ":live" gets the name "com.x:live", which differs and gives
            // true. A service with no process attribute gets "com.x" and gives false.
            return service.processName != null && !service.processName.equals(own == null ? application.getPackageName() : own);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
    
    /**
     * True only for ENTER_LIVE_HALL_TYPE; every other webviewType, including
     * ENTER_LIVE_HALL_IN_GAME_TYPE, falls to false.
     */
    public boolean isWebviewProcess() {
        boolean isWebviewProcess = false;
        switch (webviewType) {
            case ENTER_LIVE_HALL_TYPE:
                isWebviewProcess = true;
                break;
            default:
                isWebviewProcess = false;
                break;
        }
        return isWebviewProcess;
    }

    /**
     * Finds the running-process entry whose pid matches this process and returns its name. A null
     * context, no matching entry, or failures in both scans all give "unknown".
     */
    public static String getProcessName(Context context) {
        if (context == null) return "unknown";
        try {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            // Any exception from the first scan, such as a NullPointerException when the process
            // list comes back null, leads to one identical retry. Only a failure in the retry is
            // logged.
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                        .getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }
            } catch (Exception e1) {
                LiveLog.d(TAG, "getProcessName error ", e1);
            }
        }
        return "unknown";
    }

    /**
     * Every request in this class goes through here. The command string names the operation on the
     * service side, and the bundle, which may be null, carries its arguments.
     */
    public Bundle buildIPCRequestPacket(String cmd, Bundle bundle) {
        return IPCClientManager.getInstance().buildIPCRequestPacket(cmd, bundle);
    }

    public void initLiveProcess(Context context) {
        //绑定service
        IPCClientManager.getInstance().registerObserver(this);
        IPCClientManager.getInstance().bindCumtomService(context, LiveProcessService.class);
    }

    public void setup() {
        // Sends the values buildSetupBundle reads at this moment, so the SDK state it gathers
        // should be set before setup is called.
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setup", buildSetupBundle()), true);
    }

    /**
     * Re-sends a registration command only for each listener currently set in this process. The
     * commands carry no payload; the listener objects stay here and are reached through onPushMsg.
     */
    private void reInitLiveBroadcast() {
        if (LiveBroadcastManager.instance().getLiveStateChangedListener() != null) {
            setLiveStatusChangedListener();
        }
        if (LiveBroadcastManager.instance().getmCommentReceiveListener() != null) {
            setCommentReceiveListener();
        }
        if (LiveBroadcastManager.instance().getErrorCodeListener() != null) {
            setErrorCodeListener();
        }
        if (LiveBroadcastManager.instance().getShareListener() != null) {
            setShareListener();
        }
        if (BrowserManager.getInstance().getWebViewStatusListener() != null) {
            setWebViewStatusChangedListener();
        }
    }

    private Bundle buildSetupBundle() {
        // The key strings are the contract with whatever handles "setup" and must stay in step
        // with it. Values come from LiveBroadcastManager and its liveInfo at call time.
        Bundle bundle = new Bundle();
        bundle.putString("gameId", LiveBroadcastManager.instance().getGameId());
        bundle.putString("wnsId", LiveBroadcastManager.instance().getWnsID());
        bundle.putInt("environment", LiveBroadcastManager.instance().getEnvironment());
        bundle.putInt("screenWidth", LiveBroadcastManager.instance().getmScreenWidth());
        bundle.putInt("screenHeight", LiveBroadcastManager.instance().getmScreenHeight());
        bundle.putInt("captureType", LiveBroadcastManager.instance().liveInfo.getmCaptureType());
        bundle.putInt("sampleRateInHz", LiveBroadcastManager.instance().liveInfo.getmSampleRateInHz());
        bundle.putBoolean("isGlThread", LiveBroadcastManager.instance().getIsGlThread());

        return bundle;
    }
    
    // init privacy mode
    public void initPrivacyMode(final String privacyUri, final String privacyNotice) {
        Bundle bundle = new Bundle();
        bundle.putString("privacyUri", privacyUri);
        bundle.putString("privacyNotice", privacyNotice);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("initPrivacyMode", bundle), true);
    }

    public void tearDown() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("tearDown", null), true);
    }

    public void reset() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("reset", null), true);
    }

    /**
     * Uses the same "title" and "description" keys as openLive, but under the command "startLive"
     * rather than "webviewOpenLive".
     */
    public void startLiveBroadcast(String title, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("startLive", bundle), true);
    }

    public void stopLiveBroadcast() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("endLive", null), true);
    }

    public void pauseLiveBroadcast(boolean isNeedJudge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedJudge", isNeedJudge);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("pauseLive", bundle), true);
    }

    public void resumeLiveBroadcast() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("resumeLive", null), true);
    }

    public void frameUpdated() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("frameUpdate", null), true);
    }
    

    public void updateUserAccount(int type, String appid, String openid, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", type);
        bundle.putString("appId", appid);
        bundle.putString("openId", openid);
        bundle.putString("accessToken", token);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("updateUserAccount", bundle), true);
    }

    public void setLiveStatusChangedListener() {
        // The listener-registration commands below send only a command name. Callbacks are then
        // delivered back as pushes and dispatched in onPushMsg to the listener held locally.
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setLiveStatusChangedListener", null), true);
    }

    public void setErrorCodeListener() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setErrorCodeListener", null), true);
    }

    public void setCommentReceiveListener() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("CommentReceiveListener", null), true);
    }

    public void setShareListener() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setShareListener", null), true);
    }

    public void shareLiveBroadcast() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("shareLiveBroadcast", null), true);
    }

    public void setWebViewStatusChangedListener() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewStatusChanged", null), true);
    }
    
    public void showCamera() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("showCamera", null), true);
    }
    
    public void hideCamera() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("hideCamera", null), true);
    }
    
    public void setDanmakuEnabled(boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("danmakuEnable", enabled);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setDanmakuEnable", bundle), true);
    }
    
    public void setEnvironmentType(int environmentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("environmentType", environmentType);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setEnvironmentType", bundle), true);
    }
    
    public void testBuglyReport() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("testBuglyReport", null), true);
    }
    
    public void doOnCreate() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnCreate", null), true);
    }
    
    public void doOnResume() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnResume", null), true);
    }
    
    public void doOnPause() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnPause", null), true);
    }
    
    public void doOnDestroy() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnDestroy", null), true);
    }
    
    public void doOnBackPressed() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("doOnBackPressed", null), true);
    }

    public void setShareInfo(ShareContent content) {
        Bundle bundle = new Bundle();
        // content must not be null. Each field is put as it stands, so a null field travels as a
        // null string under its key.
        bundle.putString("shareTitle", content.title);
        bundle.putString("shareDescription", content.description);
        bundle.putString("shareTargetUrl", content.targetUrl);
        bundle.putString("shareImageUrl", content.imageUrl);
        
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("setShareInfo", bundle), true);
    }

    public void openLive(String title, String description) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("description", description);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewOpenLive", bundle), true);
    }

    public void getLiveStatusFromWebView() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewLiveStatus", null), true);
    }

    public void responseLiveStatusToWebview() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLive", LiveBroadcastManager.instance().isLive());
        // pid is "" when LiveDataManager has no current live info, so the receiver always gets a
        // string. The live flag comes from this process's LiveBroadcastManager.
        bundle.putString("pid", LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "");
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("responseWebviewLiveStatus", bundle), true);
    }

    public void stopLive() {
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("webviewStopLive", null), true);
    }

    /**
     * Reused between sendAudioData calls while frames keep the same length, to avoid allocating a
     * new array per frame.
     */
    private byte[] mAudioFrameBuffer;

    public void sendAudioData(ByteBuffer data) {
        if (data == null) {
            return;
        }
        Bundle bundle = null;
        // Example: an array-backed buffer with arrayOffset 0, position 100 and limit 1124 gives
        // offset 100 and length 1024, so array[100..1123] is copied. Reading array(),
        // arrayOffset(), position() and remaining() does not move the buffer's position.
        int offset = data.arrayOffset() + data.position();
        // The length comes from remaining() and the start from arrayOffset() plus position(), so
        // the copy spans the bytes between position and limit. It requires an array-backed buffer.
        int dataLength = data.remaining();
        // With steady 1024-byte frames a single array serves every call; a frame of 2048 bytes
        // allocates a new one, which then stays in use while that size repeats.
        if (mAudioFrameBuffer == null || mAudioFrameBuffer.length != dataLength) {
            mAudioFrameBuffer = new byte[dataLength];
        }
        System.arraycopy(data.array(), offset, mAudioFrameBuffer, 0, dataLength);
        bundle = new Bundle();
        bundle.putByteArray("bigData", mAudioFrameBuffer);
        IPCClientManager.getInstance().sendRemoteReq(buildIPCRequestPacket("sendAudioData", bundle), true);
    }
    
    /**
     * Responses to requests are ignored; results reach this class only through onPushMsg.
     */
    @Override
    public void onResponse(Bundle data) {
        
    }

    @Override
    public void onBindedToService() {
        // Runs after each bind, including a rebind after the service restarts, so BridgeManager
        // can re-send its setup state.
        LiveLog.d(TAG, "onBindedToService");
        BridgeManager.getInstance().reSetup();
    }

    @Override
    public void onPushMsg(Bundle pushMsg) {
        if (pushMsg == null) {
            return;
        }
        // A push carries its command in "cmd" and its data in a nested "response" Bundle. Without
        // that bundle the push is logged and dropped, even for commands such as "push_apolloStart"
        // that read nothing from it. Unknown commands fall through every branch and are ignored.
        Bundle bundle = pushMsg.getBundle("response");
        String cmd = pushMsg.getString("cmd", "");
        if (bundle == null) {
            LiveLog.d(TAG, "pushMsg is null, cmd=", cmd);
            return;
        }

        if (cmd.equals("push_liveStateChanged")) {
            int liveState = bundle.getInt("liveState");
            // The state is stored in BridgeManager before any listener is notified, so it is
            // recorded even when no listener is set.
            BridgeManager.getInstance().setLiveStatus(liveState);
            OnLiveStatusChangedListener listener = LiveBroadcastManager.instance().getMyLiveStatusChangedListener();
            if (listener != null) {
                listener.onLiveStatusChanged(liveState);
            }
        } else if (cmd.equals("push_errorCodeChanged")) {
            int errorCode = bundle.getInt("errorCode");
            String errorMsg = bundle.getString("errorMessage");
            BridgeManager.getInstance().setErrorCode(errorCode);
            ErrorCodeListener listener = LiveBroadcastManager.instance().getErrorCodeListener();
            if (listener != null) {
                listener.onResult(errorCode, errorMsg);
            }
        } else if(cmd.equals("push_danmakuOnLoaded")) {
            VideoLatestDanmakus danmaku;
            Object object = bundle.getSerializable("danmaku");
            // instanceof is already false for null, so a missing or foreign payload is ignored.
            // With danmaku enabled, the whole object goes to the danmaku listener with "pid" and
            // "scenes"; otherwise only its videoDanmakus list goes to the comment listener.
            if (object != null && object instanceof VideoLatestDanmakus) {
                IDanmakuListener listener = null;
                if (LiveBroadcastManager.instance().getDanmakuEnabled()) {
                    listener = LiveBroadcastManager.instance().getDanmakuLoadListener();
                    if (listener != null) {
                        danmaku = (VideoLatestDanmakus)object;
                        listener.onDanmakuLoaded(bundle.getString("pid"), bundle.getLong("scenes"), danmaku);
                    }
                } else {
                    CommentReceiveListener listener2 = LiveBroadcastManager.instance().getmCommentReceiveListener();
                    if (listener2 != null) {
                        danmaku = (VideoLatestDanmakus)object;
                        listener2.onCommentReceive(danmaku.videoDanmakus);
                    }
                }
            }
        } else if(cmd.equals("push_shareInfo")) {
            Object object = bundle.getSerializable("share");
            // A ShareListener set by the caller takes priority. Only without one does
            // BridgeManager show the SDK's own share UI for the content.
            if (object != null && object instanceof ShareContent) {
                ShareListener listener =LiveBroadcastManager.instance().getShareListener();
                if (listener != null) {
                    listener.share((ShareContent)object);
                } else {
                    //use live share
                    BridgeManager.getInstance().showSDKShare(null, (ShareContent)object);
                }
            }
        } else if(cmd.equals("push_webviewStatusChanged")) {
            int webviewStatus = bundle.getInt("webviewStatus");
            WebViewStatusChangedListener listener = BrowserManager.getInstance().getWebViewStatusListener();
            if (listener != null) {
                listener.onWebViewStatusChanged(webviewStatus);
            }
        } else if(cmd.equals("push_webviewLiveStatus")) {
            BridgeManager.ILiveStatus listener = BridgeManager.getInstance().getLiveStatusListener();
            if (listener != null) {
                listener.onLiveStatus(bundle.getBoolean("isLive"), bundle.getString("pid"));
            }
        } else if(cmd.equals("push_startLiveInfo")) {
            BridgeManager.ILiveInfo listener = BridgeManager.getInstance().getStartLiveListener();
            if (listener != null) {
                // A start result carries no pid, so "" is passed as the third argument; an end
                // result passes the "pid" from the push.
                listener.onLiveInfo(bundle.getInt("errorCode"), bundle.getString("errorMessage"), "");
            }
        } else if(cmd.equals("push_endLiveInfo")) {
            BridgeManager.ILiveInfo listener = BridgeManager.getInstance().getEndLiveListener();
            if (listener != null) {
                listener.onLiveInfo(bundle.getInt("errorCode"), bundle.getString("errorMessage"), bundle.getString("pid"));
            }
        } else if(cmd.equals("push_pauseLive")) {
            // The pause is forwarded only when BridgeManager reports that its activity is not
            // started; otherwise the push has no effect.
            if (!BridgeManager.getInstance().isActivityStart())
                BridgeManager.getInstance().pauseLiveBroadcast(false, 1);
        } else if(cmd.equals("push_apolloSetup")) {
            // Repeated setup pushes reuse the existing manager and call setup on it again. Start
            // and stop pushes that arrive before any setup are ignored.
            if (apolloVoiceManager == null) {
                apolloVoiceManager = new ApolloVoiceManager();
            }
            apolloVoiceManager.setup();
        } else if(cmd.equals("push_apolloStart")) {
            if (apolloVoiceManager != null) {
                apolloVoiceManager.startRecord();
            }
        } else if(cmd.equals("push_apolloStop")) {
            if (apolloVoiceManager != null) {
                apolloVoiceManager.stopRecord();
            }
        } else if(cmd.equals("push_apolloReset")) {
            if (apolloVoiceManager != null) {
                // Clearing and then dropping the reference makes the next "push_apolloSetup" build
                // a fresh ApolloVoiceManager.
                apolloVoiceManager.clear();
                apolloVoiceManager = null;
            }
        } else if(cmd.equals("push_liveStop")) {
            String pid = bundle.getString("pid");
            // The pid from the push, which may be null if the key is absent, is handed to
            // BridgeManager to show the end-of-live page.
            BridgeManager.getInstance().showEndLivePage(pid);
        }
    }

    @Override
    public void onDisconnectWithService() {
        // Only logged; recovery is left to onServiceDied and to the rebind that later triggers
        // onBindedToService.
        LiveLog.d(TAG, "onDisconnectWithService");
    }

    @Override
    public void onServiceDied() {
        LiveLog.d(TAG, "onServiceDied");
        // The process info is recorded on every death, before the retry check, so deaths past the
        // limit are still recorded.
        LiveMonitor.getInstance().saveProcessInfo(LiveSdkManager.getInstance().getApplication(), 2);
        // With MAX_COUNT 3, the first three deaths each call reInit and raise the count to 1, 2
        // and 3. A fourth death is logged and recorded only.
        if (serviceDiedCount < MAX_COUNT) {
            serviceDiedCount += 1;
            BridgeManager.getInstance().reInit();
        }
    }
}
