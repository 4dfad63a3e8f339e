/*
 * Periodically sends push-stream statistics to the server. start launches an RxJava interval on a
 * new thread that ticks every mInterval seconds. Each tick reads the current report item, counter
 * and uid from the LiveMonitor singleton, builds a ReportFlow and executes it. The Integer the
 * report emits is fed back into setInterval, which can restart the timer with a new period or stop
 * it. mSubscription alone decides whether the reporter is running.
 */
package com.tencent.qgame.live.util;

import com.tencent.qgame.live.domain.interactor.ReportFlow;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 推流数据流上报
 */
public class LiveFlowReporter {
    public static String TAG = "LiveFlowReporter";

    private static final int MIN_INTERVAL = 2;
    /**
     * This is the period in seconds. It is clamped by start, but setInterval stores it raw while
     * stopped.
     */
    private int mInterval;
    private Subscription mSubscription;

    public boolean isRunning() {
        return null != mSubscription && !mSubscription.isUnsubscribed();
    }

    /**
     * This reuses the last stored period. With the initial 0 it starts at MIN_INTERVAL, i.e. 2
     * seconds.
     */
    public void start() {
        start(mInterval);
    }

    public void start(int interval) {
        if (isRunning()) {
            return;
        }
        // Values at or below 2 become 2, so 0, -1 and 2 all give 2, while 5 stays 5.
        mInterval = interval <= MIN_INTERVAL ? MIN_INTERVAL : interval;
        // The first tick fires after one full period, not immediately, and each start uses its own
        // new thread.
        mSubscription = Observable.interval(mInterval, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        LiveLog.d(TAG, "onCompleted() called");

                    }

                    @Override
                    public void onError(Throwable e) {
                        LiveLog.d(TAG, "onError() called with: " + "e = [" + e + "]");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LiveLog.d(TAG, "onNext() called with: " + "aLong = [" + aLong + "]");
                        // With no item collected yet, this tick is skipped but the timer keeps
                        // running.
                        if (null == LiveMonitor.getInstance().mSPushFlowReportItem) {
                            LiveLog.d(TAG, "null == LiveMonitor.getInstance().mSPushFlowReportItem");
                            return;
                        }
                        SPushFlowReportItem item = LiveMonitor.getInstance().mSPushFlowReportItem;
                        int reportCount = LiveMonitor.getInstance().mFlowReportCount;
                        // currentUid is the logged-in uid (LiveDataManager.loginAuth), in decimal.
                        Long uid = Long.parseLong(LiveMonitor.getInstance().currentUid);
                        ReportFlow flow = new ReportFlow(item, reportCount, uid);
                        LiveLog.d(TAG, "ui:", item.ui, ", count:", reportCount, ", uid:", uid, ", "
                                        + "adjust_strategy:", item.adjust_strategy, ", "
                                        + "speed:", item.speed, ", ibr:", item.ibr, ", "
                                        + "current_bitrate:", item.current_bitrate, ", "
                                        + "init_resolution:", item.init_resolution, ", "
                                        + "current_resolution:", item.current_resolution, ", "
                                        + "video_rate:", item.video_rate, ", "
                                        + "audio_rate:", item.audio_rate, ", "
                                        + "fps:", item.fps, ", "
                                        + "que:", item.que, ", "
                                        + "jit:", item.jit, ", "
                                        + "drp:", item.drp, ", "
                                        + "server_ip:", item.server_ip, ", "
                                        + "maxbr:", item.maxbr, ", "
                                        + "minbr:", item.minbr, ", "
                                        + "av:", item.av, ", "
                                        + "md:", item.md, ", "
                                        + "cn:", item.cn, ", "
                                        + "pid:", item.pid, ", "
                                        + "sid:", item.sid, ", "
                                        + "sr:", item.sr, ", "
                                        + "egame_id:", item.egame_id, ", "
                                        + "app_cpu:", item.app_cpu, ", "
                                        + "sys_cpu:", item.sys_cpu, ", "
                                        + "pss:", item.pss, ", "
                                        + "memory:", item.memory, ", "
                                        + "temperature:", item.temperature, ", "
                                        + "push_url:", item.push_url, ", "
                                        + "sdk:", item.sdk, ", "
                                        + "init_fps:", item.init_fps
                        );
                        // Each tick subscribes afresh and keeps no handle. A report still in
                        // flight is not cancelled by stop.
                        flow.execute().subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                                LiveLog.d(TAG, "report...onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (null != e) {
                                    LiveLog.d(TAG, "report...error=", e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(Integer interval) {
                                LiveLog.d(TAG, "report...onNext:", interval);
                                // This runs on the report's callback thread and may stop and
                                // restart this reporter, replacing mSubscription.
                                setInterval(interval);
                            }
                        });
                    }
                });

        // This logs the clamped value actually used, not the argument.
        LiveLog.d(TAG, "start() called with: " + "interval = [" + mInterval + "]");
    }

    public void stop() {
        if (!isRunning()) {
            return;
        }
        mSubscription.unsubscribe();
        // Clearing the field makes isRunning false, so the next start builds a new timer.
        mSubscription = null;

        LiveLog.d(TAG, "stop() called");
    }

    /**
     * While running, a value that is different and at least 2 restarts the timer: running at 5, a
     * reply of 10 means the next tick comes 10 s later. A value equal to the current one, or 0 or
     * 1, changes nothing, and a negative value stops reporting. While stopped, the value is only
     * stored.
     */
    public void setInterval(int interval) {
        if (isRunning()) {
            //> 新interval与当前不同, 且大于或等于最小值
            if ((interval != this.mInterval) && interval >= MIN_INTERVAL) {
                LiveLog.d(TAG, "setInterval() called with: " + "interval = [" + interval
                        + "]");
                stop();
                start(interval);
            } else {
                LiveLog.d(TAG, "Current interval=" + mInterval + ", not need changed to " +
                        interval);
                // 不需要重启, 负值时停止上报
                if (interval < 0) {
                    stop();
                }
            }
        } else {
            // This is stored without clamping. A later start() clamps it, so a stored -1 starts at
            // 2 seconds.
            this.mInterval = interval;
        }
    }
}
