/*
 * Entering this state asks the server to start a live room, using the pending apply info from
 * LiveDataManager plus resolution, bitrate, capture size, title and a JSON extInfo describing the
 * device and rate strategy. The answer arrives in a LiveStartingListener: one result code triggers
 * a single retry, 0 saves the pid and sid with LiveMonitor and sends message 5, and any other
 * result sends message 6, which ErrorState treats as a start failure. Missing apply info or state
 * machine ends the request without any message.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Build;
import android.os.Message;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;

import org.json.JSONObject;

/**
 * 创建房间状态
 */

public class CreateRoomState extends BaseState {
    private static final String TAG = CreateRoomState.class.getSimpleName();
    /**
     * Retries allowed for the retryable result code, so at most two start requests go out per
     * entry.
     */
    public static final int RETRY_TIME = 1;
    /**
     * Values sent as liveType, chosen by LiveManager.isCameraLive.
     */
    public static final int SCREEN_SHARE = 0;
    public static final int CAMERA_SHARE = 1;

    @Override
    public void enter() {
        super.enter();
        // First attempt, with retry count 0.
        requestStartLiveRoom(0);
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010205"));

    }

    @Override
    public boolean processMessage(Message message) {
        return super.processMessage(message);
    }

    @Override
    public void exit() {
        super.exit();
    }

    private void requestStartLiveRoom(final int retryTimes) {
        LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        int resolution = 0;
        int vra = 0;
        // Server-supplied model config wins only when mediaProduceType is 1; otherwise the push
        // config supplies resolution and mInitialVideoRate, and if neither exists both stay 0.
        if (LiveManager.getInstance().mediaProduceType == 1 &&
                liveInfo != null && liveInfo.modelConfigInfo != null) {
            resolution = liveInfo.modelConfigInfo.liveResolution;
            vra = liveInfo.modelConfigInfo.liveVideoRate;
        } else if (LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
            resolution = LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution;
            vra = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate;
        }
        LiveLog.d(TAG, "resolution = " + resolution);
        // Checked after the resolution lookup; returning here sends no message, so the machine
        // stays in this state.
        if (null == liveInfo || null == liveStateMachine) {
            return;
        }
        int screenWidth = 0;
        int screenHeight = 0;
        // Capture size stays 0 by 0 when LiveManager has no live info.
        if (LiveManager.getInstance().liveInfo != null) {
            screenWidth = LiveManager.getInstance().liveInfo.getCaptureWidth();
            screenHeight = LiveManager.getInstance().liveInfo.getCaptureHeight();
        }
        String extInfo = null;
        boolean isCameraShare = LiveManager.getInstance().isCameraLive();
        // Any exception while building the JSON is logged and leaves extInfo null, which is still
        // passed to startLive.
        try {
            String gameId = LiveManager.getInstance().getGameId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", LiveManager.getInstance().liveInfo.getVersion());
            jsonObject.put("egameId", gameId);
            if (LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                // Camera live reports the camera strategy, screen sharing the normal one; the key
                // is omitted without a push config.
                if(isCameraShare) {
                    jsonObject.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera));
                } else {
                    jsonObject.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy));
                }
            }
            jsonObject.put("liveType", LiveManager.getInstance().getPushStreamType());
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("osVersion", Build.VERSION.SDK_INT);
            extInfo = jsonObject.toString();
        } catch (Exception e) {
            LiveLog.e(TAG, "construct extInfo error", e);
        }
        int liveType = isCameraShare ? CAMERA_SHARE : SCREEN_SHARE;
        String gameId = LiveManager.getInstance().getGameId();
        // Non-SDK live info carries its own game id, which replaces the one from LiveManager.
        if (LiveManager.getInstance().liveInfo != null && !LiveManager.getInstance().liveInfo.isSdkInfo()) {
            gameId = LiveManager.getInstance().liveInfo.getGameId();
        }
        String title = "";
        String description = "";
        // Without the machine's live info, title and description go out as empty strings.
        if (liveStateMachine.mLiveInfo != null) {
            title = liveStateMachine.mLiveInfo.title;
            description = liveStateMachine.mLiveInfo.description;
        }
        LiveDataManager.getInstance().startLive(
                liveInfo.pid,
                liveInfo.sid,
                liveInfo.pushUrl,
                liveInfo.playUrl,
                title,
                description,
                gameId,
                resolution,
                vra,
                screenHeight,
                screenWidth,
                extInfo,
                liveType,
                new LiveStartingListener() {
                    @Override
                    public void onResult(int result, String message) {
                        // Example: the first call has retryTimes 0, so this code retries with 1; a
                        // second identical failure finds 1 not below RETRY_TIME and falls through
                        // to message 6.
                        if (result == -361014 && retryTimes < RETRY_TIME) {
                            requestStartLiveRoom(retryTimes + 1);
                        } else {
                            // Read at callback time; a null machine only logs.
                            if (liveStateMachine != null) {
                                if (result == 0) {
                                    // Current live info is read again rather than reusing the
                                    // local copy taken before the request.
                                    LiveApplyRspInfo currentInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                                    LiveMonitor.getInstance().saveCurrentLiveCheckInfo(liveStateMachine.mContext, currentInfo.pid, currentInfo.sid);
                                    liveStateMachine.sendMessage(5);
                                } else {
                                    // The server result becomes arg1, which ErrorState uses as the
                                    // error code.
                                    liveStateMachine.sendMessage(6, result, 0,
                                            "requestStartLiveRoom fail");
                                }
                            } else {
                                LiveLog.d(TAG, "liveStateMachine is null");
                            }
                        }
                    }
                }, LiveManager.getInstance().bind_uin);
    }
}
