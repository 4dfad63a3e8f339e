/*
 * Polls the latest public chat messages for each program id and scene pair, and delivers them to
 * registered listeners on the main thread. startLoad marks the pair as loading and makes the first
 * fetch. Every success or failure then schedules the next fetch, so the loop keeps running until
 * stopLoad or destroy changes the status map. Results go through the main-thread Handler into
 * handleMessage, which filters them by the static filter type and calls each listener while
 * holding the list's lock. Timers compare the identity of the stored Boolean to end chains left
 * over from an earlier start.
 */
package com.tencent.qgame.live.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @description: 公聊消息拉取类
 */
public class DanmakuLoader implements Handler.Callback {

    private static final String TAG = "DanmakuLoader";

    /**
     * Static and volatile, so all instances share one filter type. It can be written from any
     * thread and is read on the main thread at delivery time, so a change affects the next batch
     * delivered.
     */
    private static volatile int sDanmuFilterType = 0;

    /**
     * 普通弹幕
     */
    public static final int DM_ALL_MSG = 0;

    /**
     * 动图弹幕
     */
    public static final int DM_GIF_MSG = 1;

    /**
     * 无系统弹幕
     */
    public static final int DM_NOSYS_MSG = 2;

    public static void setsDanmuFilterType(int danmuFilterType) {
        LiveLog.i(TAG, "setsDanmuFilterType, filterType=", danmuFilterType);
        sDanmuFilterType = danmuFilterType;
    }

    private static final String KEY_PROGRAM_ID = "key_program_id";
    private static final String KEY_SCENES = "key_scenes";

    public interface DanmakuLoadListener {

        void onDanmakuLoaded(String programId, long scenes, VideoLatestDanmakus detail);

    }

    private static final int MSG_NOTIFY_LATEST_DANMAKUS = 1;

    private static final int NET_UNAVAILABLE_RETRY_DELAY = 5; // 5s

    /**
     * destroy resets this, so a later getInstance call builds a new loader.
     */
    protected static DanmakuLoader sInstance;

    private Context mContext;
    private Handler mMainHandler;
    private List<DanmakuLoadListener> mListeners;
    /**
     * Keys come from buildStatusKey. A true entry, which is a fresh Boolean for each startLoad,
     * means loading; false or a missing key means stopped.
     */
    private HashMap<String, Boolean> mLoadStatus;
    private boolean mIsDebug;

    protected DanmakuLoader(Context context) {
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mListeners = new ArrayList<>();
        mLoadStatus = new HashMap<>();
        mContext = context;
    }

    /**
     * The context is used only for the first instance. Later calls return the existing loader and
     * ignore their argument.
     */
    public static synchronized DanmakuLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DanmakuLoader(context);
        }
        return sInstance;
    }

    /**
     * Duplicates are ignored, so a listener is called once per batch no matter how often it is
     * added.
     */
    public void addDanmakuLoadListener(DanmakuLoadListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    public void removeDanmakuLoadListener(DanmakuLoadListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    /**
     * Returns false for an empty pid or for a pair that is already loading. A pair that was
     * stopped can be started again, which begins a new polling chain.
     */
    public synchronized boolean startLoad(String pid, long scenes) {
        LiveLog.i(TAG, "startLoad, pid=", pid, ", scenes=", scenes);
        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "startLoad, pid null");
            return false;
        }
        if (isLoading(pid, scenes)) {
            LiveLog.w(TAG, String.format("startLoad, danmaku for pid(%s) is loading, call stopLoad first", pid));
            return false;
        }
        // Set before the first fetch, because getLatestDanmakus returns at once for a pair that is
        // not loading. A fresh instance per start lets a pending timer tell a later start apart.
        mLoadStatus.put(buildStatusKey(pid, scenes), new Boolean(true));
        getLatestDanmakus(null, pid, scenes);
        return true;

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_LATEST_DANMAKUS:
                VideoLatestDanmakus videoDetail = (VideoLatestDanmakus)msg.obj;
                Bundle bundle = msg.getData();
                String pid = bundle.getString(KEY_PROGRAM_ID);
                long scenes = bundle.getLong(KEY_SCENES);
                if (mIsDebug) {
                    LiveLog.d(TAG, "handleMessage, MSG_NOTIFY_LATEST_DANMAKUS, pid=", pid, ", scenes=", scenes, ", detail=", videoDetail);
                }
                // Null details and empty pids are dropped without calling any listener.
                if (videoDetail != null) {
                    if(!TextUtils.isEmpty(pid)){
                        // Replaces the list inside the delivered object, so every listener sees
                        // the same filtered list. The filter applied is the type set at delivery
                        // time, not at fetch time.
                        videoDetail.videoDanmakus = getAfterFilter(videoDetail.videoDanmakus);
                        synchronized (mListeners) {
                            Iterator<DanmakuLoadListener> iterator = mListeners.iterator();
                            while (iterator.hasNext()) {
                                DanmakuLoadListener listener = iterator.next();
                                listener.onDanmakuLoaded(pid, scenes, videoDetail);
                            }
                        }
                    }

                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    /**
     * Builds a new list. Filter 0 keeps everything, filter 1 keeps only type 7, and filter 2 drops
     * types 1 and 8. For example, with filter 2 a batch of types 1, 3 and 8 becomes just the type
     * 3 entry.
     */
    private List<VideoDanmaku> getAfterFilter(List<VideoDanmaku> videoDanmakus){
        List<VideoDanmaku> newDanmakus = new ArrayList<>();
        VideoDanmaku videoDanmaku;
        for(int i = 0; i < videoDanmakus.size(); i++){
            videoDanmaku = videoDanmakus.get(i);
            if(DM_GIF_MSG == sDanmuFilterType){
                // 只保留动图弹幕
                if(7 == videoDanmaku.msgType){
                    newDanmakus.add(videoDanmaku);
                }
            } else if(DM_NOSYS_MSG == sDanmuFilterType){
                // 去除系统图标弹幕
                if(1 != videoDanmaku.msgType && 8 != videoDanmaku.msgType){
                    newDanmakus.add(videoDanmaku);
                }

            } else if(sDanmuFilterType == DM_ALL_MSG) {
                newDanmakus.add(videoDanmaku);
            }
        }
        return newDanmakus;
    }

    /**
     * lastDetail carries the previous response, and its lastTime becomes the fetch cursor. A null
     * lastDetail, as on the first fetch, asks from time 0. The isLoading check here is what ends a
     * chain after stopLoad.
     */
    private void getLatestDanmakus(final VideoLatestDanmakus lastDetail, final String pid, final long scenes) {
        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, pid=", pid, ", lastDetail=", lastDetail, ", scenes=", scenes);
        }
        if (TextUtils.isEmpty(pid)) {
            LiveLog.w(TAG, "getLatestDanmakus, pid is null");
            return;
        }
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "getLatestDanmakus, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }
        long lastTime = 0;
        if (lastDetail != null) {
            lastTime = lastDetail.lastTime;
        }
        if(mIsDebug){
            LiveLog.d(TAG, "getLatestDanmakus, lastTime=", lastTime);
        }
        final long startTime = System.currentTimeMillis();
        GetLatestDanmaks task = createGetLatestDanmakus(pid, lastTime, scenes);
        // Both callbacks lead on to a further fetch, so an error does not end polling; only the
        // loading status does.
        task.execute().subscribe(new Action1<VideoLatestDanmakus>() {
            @Override
            public void call(VideoLatestDanmakus videoLatestDanmakus) {
                if (mIsDebug) {
                    LiveLog.i(TAG, "get danmaku success, duration", System.currentTimeMillis()-startTime);
                }
                handleGetDanmakuSuccess(pid, scenes, videoLatestDanmakus);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LiveLog.e(TAG, "get danmaku failed, duration", System.currentTimeMillis()-startTime);
                LiveLog.e(TAG, "get danmaku failed, exception", throwable);
                handleGetDanmakuFailed(pid, scenes, lastDetail);
            }
        });
    }

    /**
     * Subclasses can override this; the base version builds a GetLatestDanmaks from the three
     * arguments.
     */
    protected GetLatestDanmaks createGetLatestDanmakus(String pid, long lastTime, long scenes) {
        return new GetLatestDanmaks(pid, lastTime, scenes);
    }

    private void handleGetDanmakuSuccess(final String pid, final long scenes, final VideoLatestDanmakus detail) {
        if (mIsDebug) {
            LiveLog.d(TAG, "handleGetDanmakuSuccess, pid=", pid, ", scenes=", scenes, ", detail=", detail);
        }
        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuSuccess, pid is null");
            return;
        }
        // The result is posted before the loading check, so a response arriving after stopLoad is
        // still delivered. Only the next fetch is skipped.
        if (detail != null) {
            Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_LATEST_DANMAKUS);
            msg.obj = detail;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PROGRAM_ID, pid);
            bundle.putLong(KEY_SCENES, scenes);
            msg.setData(bundle);
            mMainHandler.sendMessage(msg);
        }
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuSuccess, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }
        // Captures the Boolean instance for this start, so the timer below can tell whether the
        // pair was stopped, or stopped and restarted, while it waited.
        final Boolean loadToken = mLoadStatus.get(buildStatusKey(pid, scenes));
        long playPeriod = 0;
        if (detail != null) {
            playPeriod = detail.playPeroid;
        }
        // playPeroid from this response is the wait in seconds. A value of 0, or a null detail,
        // fetches again at once. Example: playPeroid 3 waits three seconds and then fetches from
        // detail.lastTime.
        if (playPeriod != 0) {
            rx.Observable.timer(playPeriod, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long time) {
                    // The comparison is by reference. stopLoad stores false, a restart stores a
                    // new Boolean, and destroy leaves no entry (null), so any of these ends this
                    // chain.
                    if (mLoadStatus.get(buildStatusKey(pid, scenes)) != loadToken) return;
                    getLatestDanmakus(detail, pid, scenes);
                }
            });
        } else {
            getLatestDanmakus(detail, pid, scenes);
        }
    }

    private void handleGetDanmakuFailed(final String pid, final long scenes, final VideoLatestDanmakus lastDetail) {
        LiveLog.i(TAG, "handleGetDanmakuFailed, pid=", pid, "scenes=", scenes, ", lastDetail=", lastDetail);
        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuFailed, pid is null");
            return;
        }
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuFailed, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }
        final Boolean loadToken = mLoadStatus.get(buildStatusKey(pid, scenes));
        // With no network, the retry waits 5 seconds and reuses lastDetail, so the cursor does not
        // move. This check is skipped once destroy has cleared mContext.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            LiveLog.d(TAG, "handleGetDanmakuFailed, network unavailable, delay load for pid:", pid);
            rx.Observable.timer(NET_UNAVAILABLE_RETRY_DELAY, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (mLoadStatus.get(buildStatusKey(pid, scenes)) != loadToken) return;
                    getLatestDanmakus(lastDetail, pid, scenes);
                }
            });
            return;
        }
        // Otherwise the wait comes from the previous response, and with no earlier response the
        // fetch is retried at once.
        long playPeriod = 0;
        if (lastDetail != null) {
            playPeriod = lastDetail.playPeroid;
        }
        LiveLog.d(TAG, "handleGetDanmakuFailed, network available, delay load for pid:", pid, ", delay:", playPeriod);
        if (playPeriod != 0) {
            rx.Observable.timer(playPeriod, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (mLoadStatus.get(buildStatusKey(pid, scenes)) != loadToken) return;
                    getLatestDanmakus(lastDetail, pid, scenes);
                }
            });
        } else {
            getLatestDanmakus(lastDetail, pid, scenes);
        }
    }

    /**
     * A missing key counts as not loading. Stored values are never null, so unboxing a found value
     * returns its flag.
     */
    private boolean isLoading(String pid, long scenes) {
        Boolean status = false;
        String statusKey = buildStatusKey(pid, scenes);
        if (mLoadStatus.containsKey(statusKey)) {
            status = mLoadStatus.get(statusKey);
        }
        return status;
    }

    /**
     * Example: pid abc with scenes 2 gives pid_abc_scenes_2, so each program and scene pair has
     * its own status.
     */
    private String buildStatusKey(String pid, long scenes) {
        return String.format("pid_%s_scenes_%d", pid, scenes);
    }

    /**
     * Stores false rather than removing the key. This makes isLoading false and gives pending
     * timers a value that differs from their token.
     */
    public synchronized void stopLoad(String pid, long scenes) {
        LiveLog.d(TAG, "stopLoad, pid=", pid, ", scenes=", scenes);
        mLoadStatus.put(buildStatusKey(pid, scenes), false);
    }

    /**
     * Clearing the status map stops every chain at its next check. Setting the singleton to null
     * lets getInstance build a fresh loader.
     */
    public void destroy() {
        synchronized (mListeners) {
            mListeners.clear();
        }
        mLoadStatus.clear();
        mContext = null;
        sInstance = null;
    }

}
