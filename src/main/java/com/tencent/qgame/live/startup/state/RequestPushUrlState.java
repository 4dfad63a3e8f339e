/*
 * Requests a push address when this state is entered, then picks the media path. requestPushUrl
 * turns a blank title into message 6 with arg1 -1004. Otherwise it runs the live-info request and
 * maps the outcome onto the state machine: message 6 on error, or message 4 on success after
 * storing the response in LiveDataManager. Message 4 then goes to the media-produce state for
 * mediaProduceType 1 or 3, and to the cloud-push state for any other type.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import rx.Subscriber;

/**
 * 请求推流地址
 */
public class RequestPushUrlState extends BaseState {

    private final static String TAG = RequestPushUrlState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
        if(liveStateMachine!=null){
            requestPushUrl();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {

            case 4:
                if(liveStateMachine!=null){
                    // Example: type 2 or 0 matches neither value, takes the else branch and goes
                    // to the cloud-push state.
                    if(LiveManager.getInstance().mediaProduceType==1||LiveManager.getInstance().mediaProduceType==3){
                        liveStateMachine.transitionToState(liveStateMachine.mMediaProduceState);
                    }else{
                        liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                    }
                }
                break;

            default:
                ret = super.processMessage(msg);
                break;
        }
        return ret;
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * Called only from enter, after liveStateMachine has been checked to be non-null.
     */
    private void requestPushUrl(){
        LiveLog.i(TAG, "Request push URL...");
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010202"));
        String title = liveStateMachine.mLiveInfo.title;
        // A title that fails either Checker test stops here with message 6, and no request is
        // sent.
        if(Checker.isEmpty(title)||Checker.isBlank(title)){
            LiveLog.i(TAG,"request title is empty");
            liveStateMachine.sendMessage(6, -1004, 0, "标题不能为空");
        }else {
            liveStateMachine.mLiveInfo.execute()
                    .subscribe(new Subscriber<LiveApplyRspInfo>() {
                        @Override
                        public void onCompleted() {
                            LiveLog.i(TAG, "applyLive, onCompleted");
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LiveLog.e(TAG, "applyLive, onError", throwable);
                            // Defaults to arg1 -1005 and a generic text; a WnsException replaces
                            // both with its own error code and message.
                            Message msg = liveStateMachine.obtainMessage(6, -1005, 0, "applyLive, onError");
                            if (throwable instanceof WnsException) {
                                WnsException wnsException = (WnsException) throwable;
                                msg.arg1 = wnsException.getErrorCode();
                                msg.obj = wnsException.getErrorMsg();
                            }
                            liveStateMachine.sendMessage(msg);
                        }

                        @Override
                        public void onNext(LiveApplyRspInfo response) {
                            LiveLog.i(TAG, "applyLive, onNext, response=", response);
                            // Stored even when null, which clears any earlier live info;
                            // modelConfig is updated only for a non-null response.
                            LiveDataManager.getInstance().setCurrentLiveInfo(response);
                            if (response != null) {
                                LiveDataManager.getInstance().modelConfig = response.modelConfigInfo;
                            }
                            // Sent for every onNext, including a null response, and this is what
                            // moves the state forward.
                            liveStateMachine.sendMessage(4);
                        }
                    });
        }
    }
}
