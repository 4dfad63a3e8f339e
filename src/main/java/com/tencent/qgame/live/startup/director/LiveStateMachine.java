/*
 * Runs a broadcast's lifecycle as a hierarchical state machine. Public calls and producer, mixer
 * and permission callbacks become queued messages (MSG_*) that the current state handles. setup
 * picks a BaseManager for the media-produce type, and most methods dereference that manager
 * without a null check, so setup must run before start, stop and the rest. State changes are
 * reported to the status listener as numeric IDs from getStateId. Errors go through onErrorOccur,
 * which records a read-once error code.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.utils.state.IState;
import com.tencent.qgame.component.utils.state.State;
import com.tencent.qgame.component.utils.state.StateMachine;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.BaseManager;
import com.tencent.qgame.live.media.LiveDataManagerFactory;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.media.QCloudLiveMediaMixer;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.state.BaseState;
import com.tencent.qgame.live.startup.state.CreateRoomState;
import com.tencent.qgame.live.startup.state.ErrorState;
import com.tencent.qgame.live.startup.state.LiveRunningState;
import com.tencent.qgame.live.startup.state.MediaProduceState;
import com.tencent.qgame.live.startup.state.PausedState;
import com.tencent.qgame.live.startup.state.QCloudPushState;
import com.tencent.qgame.live.startup.state.RequestPushUrlState;
import com.tencent.qgame.live.startup.state.ResumeState;
import com.tencent.qgame.live.startup.state.SetupState;
import com.tencent.qgame.live.startup.state.StartedState;
import com.tencent.qgame.live.startup.state.StartingState;
import com.tencent.qgame.live.startup.state.StoppedState;
import com.tencent.qgame.live.startup.state.StoppingState;
import com.tencent.qgame.live.startup.state.UninitState;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

/**
 * 采用状态机管理视频录制状态
 */

public class LiveStateMachine extends StateMachine
        implements MediaProducer.MediaProducerListener, QCloudLiveMediaMixer.LiveMediaMixingListener,
        MediaProjectionGrabber.OnPermissionResultListener {

    private static final String TAG = "LiveStateMachine";

    public static final int SETUP_SUCCESS = 0;
    public static final int SETUP_ERROR = -1;
    public static final int SETUP_REPET = 1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * Holds the last result of baseDataManager.setup; it starts as SETUP_ERROR so isSetupSuccess
     * is false before setup runs.
     */
    private int setupCode = SETUP_ERROR;

    public static final int MSG_SETUP = 1;
    public static final int MSG_START_LIVE_BROADCAST = 2;
    public static final int MSG_LIVE_MIXING_SUCCEED = 3;
    public static final int MSG_REQUEST_PUSH_URL_SUCCEED = 4;
    public static final int MSG_LIVE_STARTING_SUCCEED = 5;
    public static final int MSG_LIVE_STARTING_FAILED = 6;
    public static final int MSG_START_QCLOUD_PUSH_SUCCEED = 7;
    public static final int MSG_CREATE_ROOM_BEGIN = 8;
    public static final int MSG_RENEW_LIVE_INFO = 9;
    public static final int MSG_STOP_LIVE_BROADCAST = 16;
    public static final int MSG_PRODUCE_STATE_CHANGED = 17;
    public static final int MSG_LIVE_STOPPING_SUCCEED = 18;
    public static final int MSG_LIVE_STOPPING_FAILED = 19;
    public static final int MSG_RESET = 20;
    public static final int MSG_GRABBER_TEARDOWN = 21;
    public static final int MSG_LIVE_PUSH_ERROR = 22;
    public static final int MSG_PAUSE_LIVE_BORADCAST = 23;
    public static final int MSG_RESUME_LIVE_BORADCAST = 24;
    public static final int MSG_PRIVATE_MODE_TIMEOUT = 25;
    public static final int MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT = 32;

    /**
     * Sent as arg1 of MSG_PRODUCE_STATE_CHANGED so a state can tell prepared from stopped.
     */
    public static final int ST_PRODUCER_STOPPED = -1;
    public static final int ST_PRODUCER_PREPARED = 1;

    public static final int PERMISSION_DENIAL_CODE = -100;//权限拒绝异常码

    public static final int ERR_NO = 0;
    /**
     * Written by onErrorOccur and cleared by getErrorCode. It is volatile because callbacks and
     * callers may run on different threads.
     */
    private volatile int mErrorCode;
    /**
     * Null until setup chooses it through the factory, and nulled again by destroy.
     */
    public BaseManager baseDataManager;

    public ApplyLive mLiveInfo;

    public volatile Context mContext;

    // state objects
    public UninitState mUninitState = new UninitState();
    public SetupState mSetupState = new SetupState();
    public StartingState mStartingState = new StartingState();
    public RequestPushUrlState mRequestPushUrlState = new RequestPushUrlState();
    public MediaProduceState mMediaProduceState = new MediaProduceState();
    public QCloudPushState mQCloudPushState = new QCloudPushState();
    public CreateRoomState mCreateRoomState = new CreateRoomState();
    public LiveRunningState mLiveRunningState = new LiveRunningState();
    public StartedState mStartedState = new StartedState();
    public ResumeState mResumeState = new ResumeState();
    public PausedState mPausedState = new PausedState();
    public StoppingState mStoppingState = new StoppingState();
    public StoppedState mStoppedState = new StoppedState();
    public ErrorState mErrorState = new ErrorState();

    private volatile OnLiveStatusChangedListener mStatusListener;
    private volatile ErrorCodeListener errorCodeListener;
    private volatile IErrorCodeTypeListener errorCodeTypeListener;

    private ILiveReport liveReport;
    private LiveDataManagerFactory liveDataManagerFactory;

    /**
     * Builds the hierarchy before starting the machine. StartingState parents the four start-up
     * steps, and LiveRunningState parents started, resume and paused; every other state is
     * top-level.
     */
    public LiveStateMachine(Context context) {
        super(TAG);
        setDbg(!LiveSdkManager.IS_PUBLIC_VERSION);
        mContext = context;
        // Read once here; LiveManager sets it before it builds the machine.
        liveReport = LiveManager.getInstance().getLiveReport();
        liveDataManagerFactory = new LiveDataManagerFactory();

        addStateInfo(mUninitState);
        addStateInfo(mSetupState);
        addStateInfo(mRequestPushUrlState, mStartingState);
        addStateInfo(mMediaProduceState, mStartingState);
        addStateInfo(mQCloudPushState, mStartingState);
        addStateInfo(mCreateRoomState, mStartingState);
        addStateInfo(mStartedState, mLiveRunningState);
        addStateInfo(mResumeState, mLiveRunningState);
        addStateInfo(mPausedState, mLiveRunningState);
        addStateInfo(mStoppingState);
        addStateInfo(mStoppedState);
        addStateInfo(mErrorState);

        setInitialState(mUninitState);
        // This is the inherited no-argument start that launches the machine in UninitState, not
        // start(ApplyLive) below.
        start();
    }

    /**
     * True for SETUP_SUCCESS, SETUP_REPET or any other code except -1.
     */
    public boolean isSetupSuccess() {
        return setupCode != SETUP_ERROR;
    }

    /**
     * Besides registering the state, gives each BaseState a back-reference to this machine. The
     * parent is re-wired on every child, which sets the same machine each time.
     */
    public void addStateInfo(State state, State parent) {
        super.addState(state, parent);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(this);
        }
        if (parent instanceof BaseState) {
            ((BaseState) parent).setLiveStateMachine(this);
        }
    }

    protected void addStateInfo(State state) {
        super.addState(state);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(this);
        }
    }

    /**
     * Calls baseDataManager.clear first, so setup must have run before destroy.
     */
    public void destroy() {
        baseDataManager.clear();
        mContext = null;
        mLiveInfo = null;
        mStatusListener = null;
        errorCodeListener = null;
        errorCodeTypeListener = null;
        liveReport = null;
        baseDataManager = null;
        liveDataManagerFactory = null;
    }

    /**
     * Only a MediaManager gets this machine as its producer and permission listener; any other
     * manager is just initialised with the context.
     */
    public void init() {
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager)baseDataManager).setMediaProducerListener(this);
            baseDataManager.setPermissionResultListener(this);
        }
        baseDataManager.init(mContext);
    }

    /**
     * These four wrappers expose the inherited transition and message-queue operations publicly,
     * so objects holding a machine reference, such as the BaseStates wired above, can use them.
     */
    public void transitionToHTState() {
        transitionToHaltingState();
    }

    public void deferMessageInfo(Message msg) {
        deferMessage(msg);
    }

    public void removeMessageInfo(int what) {
        removeMessages(what);
    }

    public void transitionToState(State state) {
        transitionTo(state);
    }

    @Override
    public void onProducePrepared(MediaProducer producer) {
        // The RxBus start event is posted only in the GLES30 grabbing mode; the prepared message
        // is queued in every mode.
        if (VideoRecorderFactory.VIDEO_RECORDER_TYPE == VideoRecorderFactory.ENABLE_GLES30_GRABBING) {
            RxBus.getInstance().post(new StartLiveEvent(StartLiveEvent.START_LIVE_EVENT, ERR_NO, ""));
        }
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_PREPARED, 0, producer);
        LiveLog.v(TAG, "onPrepared:producer=", producer);
    }

    @Override
    public void onProduceStopped(MediaProducer producer) {
        LiveLog.v(TAG, "onStopped:producer=", producer);
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_STOPPED, 0, producer);
    }

    @Override
    public void onMixingPushError(int errCode, String message, int source) {
        LiveLog.e(TAG, "onMixingPushError");
        // Packs errCode as arg1, source as arg2 and the message text as obj.
        sendMessage(MSG_LIVE_PUSH_ERROR, errCode, source, message);
    }

    @Override
    public void onCreateRoomBegin(boolean success) {
        LiveLog.d(TAG, "onCreateRoomBegin");
        // A successful room creation advances to the QCloud push step; a failure is treated as a
        // failed start.
        if (success) {
            sendMessage(MSG_START_QCLOUD_PUSH_SUCCEED);
        } else {
            sendMessage(MSG_LIVE_STARTING_FAILED);
        }
    }

    @Override
    public void onQCloudPushBegin() {
        LiveLog.d(TAG, "onQCloudPushBegin");
        sendMessage(MSG_LIVE_MIXING_SUCCEED);
    }

    @Override
    public void onQCloudPushError(int errCode, String message, int source) {
        LiveLog.d(TAG, "onQCloudPushError");
        // A push error at start-up becomes MSG_LIVE_STARTING_FAILED carrying errCode, source and
        // message, unlike a failed room creation, which sends no details.
        sendMessage(MSG_LIVE_STARTING_FAILED, errCode, source, message);
    }

    public void initQCloudPush() {
        LiveLog.d(TAG, "startQCloudPush");
        // Passes this machine as the mixing listener, so the onCreateRoomBegin and QCloud
        // callbacks above arrive back here.
        baseDataManager.startQCloudPush(this);
    }

    public void stopQCloudPush() {
        baseDataManager.stopQCloudPush();
    }

    public void startLiveFailed() {
        baseDataManager.startLiveFailed();
    }

    public void pauseLive() {
        baseDataManager.pauseLive();
    }

    public void resumeLive() {
        baseDataManager.resumeLive();
    }

    /**
     * Each call asks the factory for a manager for the given type and replaces the current one.
     * Only SETUP_SUCCESS queues MSG_SETUP; SETUP_REPET returns 1 without queuing anything.
     */
    public int setup(int mediaProduceType) {
        baseDataManager = liveDataManagerFactory.getLiveDataManager(mediaProduceType);
        setupCode = baseDataManager.setup(mContext);
        if (setupCode == SETUP_SUCCESS) {
            sendMessage(MSG_SETUP);
        }
        return setupCode;
    }

    public void start(ApplyLive liveInfo) {
        // Stored before the permission check so it is available when the broadcast message is
        // later handled, including the delayed path through onProjectionPermissionGrant.
        mLiveInfo = liveInfo;
        // Without permission nothing is queued here; the start message is sent later by
        // onProjectionPermissionGrant when the grant arrives.
        if (baseDataManager.checkPermission()) {
            sendMessage(MSG_START_LIVE_BROADCAST);
        } else {
            LiveLog.d(TAG, "current state=", getLiveState());
        }
    }

    @Override
    public void onProjectionPermissionGrant() {
        LiveLog.i(TAG, "onProjectionPermissionGrant");
        baseDataManager.setPermission(true);
        sendMessage(MSG_START_LIVE_BROADCAST);
    }

    @Override
    public void onProjectionPermissionDenial() {
        LiveLog.w(TAG, "onProjectionPermissionDenial!");
        if (liveReport != null) {
            ErrorFields errorFields = new ErrorFields(6);
            liveReport.reportErrorMessage(errorFields);
        }
        // Reports the denial both to liveReport and to the error listeners, with code -100, so
        // getErrorCode later returns PERMISSION_DENIAL_CODE.
        onErrorOccur(6, PERMISSION_DENIAL_CODE, "permission denial!");
    }

    /**
     * stop, pause and resume only queue messages; whether each takes effect depends on the state
     * that handles it.
     */
    public void stop() {
        sendMessage(MSG_STOP_LIVE_BROADCAST);
    }

    public void pause() {
        sendMessage(MSG_PAUSE_LIVE_BORADCAST);
    }

    public void resume() {
        sendMessage(MSG_RESUME_LIVE_BORADCAST);
    }

    public void setMute(boolean enable) {
        // Applied directly to the manager, outside the message queue, so it takes effect in any
        // state.
        baseDataManager.setMute(enable);
    }

    /**
     * For example, reset(1280, 720) queues MSG_RESET with arg1 = 1280 and arg2 = 720 and returns
     * true, but only if the manager reports isCanReset.
     */
    public boolean reset(int width, int height) {
        boolean canReset = false;
        if (baseDataManager.isCanReset()) {
            sendMessage(MSG_RESET, width, height);
            canReset = true;
        }
        return canReset;
    }

    public void tearDown() {
        // The manager is cleared synchronously, before the teardown message is queued, so the
        // state that handles MSG_GRABBER_TEARDOWN sees an already-cleared manager.
        baseDataManager.clear();
        sendMessage(MSG_GRABBER_TEARDOWN);
    }

    public void frameUpdated() {
        // Frames are forwarded only to a MediaManager, and audio only to a MixerProduceManager;
        // for any other manager the call is silently dropped.
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager)baseDataManager).frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer buffer) {
        if (baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager)baseDataManager).sendAudioData(buffer);
        }
    }

    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        mStatusListener = listener;
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        errorCodeListener = listener;
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener listener) {
        errorCodeTypeListener = listener;
    }

    public void onErrorOccur(int type, int errCode, String message) {
        // The error code is recorded even when no listener is set. The two listeners are
        // independent: the code listener, or a debug toast when none is set, plus the type
        // listener. Each is copied to a local first so a concurrent clear cannot null it between
        // the check and the call.
        mErrorCode = errCode;
        ErrorCodeListener codeListener = errorCodeListener;
        if (codeListener != null) {
            LiveLog.d(TAG, "onErrorOccur...errorCode=", errCode, "errorMessage=", message);
            codeListener.onResult(errCode, message);
        } else {
            if (!LiveSdkManager.IS_PUBLIC_VERSION) {
                Toast.makeText(mContext, "Error code(" + errCode + "):" + message, Toast.LENGTH_SHORT).show();
            }
        }

        IErrorCodeTypeListener typeListener = errorCodeTypeListener;
        if (typeListener != null) {
            typeListener.onResult(type, errCode, message);
        }
    }

    public int getLiveState() {
        return getStateId(getCurrentState());
    }

    public int getErrorCode() {
        // Read-and-clear: the code is returned once, then reset to 0 (ERR_NO).
        int errorCode = mErrorCode;
        mErrorCode = 0;
        return errorCode;
    }

    @Override
    protected void onStateChanged(IState state) {
        super.onStateChanged(state);
        OnLiveStatusChangedListener listener = mStatusListener;
        if (listener != null) {
            LiveLog.d(TAG, "onStateChanged=", getStateId(state));
            // For example, entering mCreateRoomState reports 3, the same ID as the other three
            // start-up steps.
            listener.onLiveStatusChanged(getStateId(state));
        } else {
            if (!LiveSdkManager.IS_PUBLIC_VERSION) {
                Toast.makeText(mContext, "State change to:" + state.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every state except SetupState is matched by identity; SetupState is matched by type. The
     * parent states StartingState and LiveRunningState, like a null state, fall through to 0, and
     * only a non-null state is logged.
     */
    private int getStateId(IState state) {
        int stateID = 0;
        if (mUninitState == state) {
            stateID = 1;
        } else if (state instanceof SetupState) {
            stateID = 2;
        } else if (mRequestPushUrlState == state ||
                mMediaProduceState == state ||
                mQCloudPushState == state ||
                mCreateRoomState == state) {
            stateID = 3;
        } else if (mStartedState == state) {
            stateID = 4;
        } else if (mPausedState == state) {
            stateID = 5;
        } else if (mResumeState == state) {
            stateID = 6;
        } else if (mStoppingState == state) {
            stateID = 7;
        } else if (mStoppedState == state) {
            stateID = 8;
        } else if (mErrorState == state) {
            stateID = 9;
        } else {
            if (state != null) {
                LiveLog.i(TAG, "Can't convert ", state.getName(), " to ID");
            }
        }
        return stateID;
    }
}
