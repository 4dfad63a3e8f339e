/*
 * Collects performance statistics for one live push session at a time and turns them into a log
 * dump, a JSON string and a PerformanceFields report. startMonitor records the starting memory,
 * time and resolution, registers a battery receiver and starts a periodic save loop on a
 * main-thread Handler. While isMonitoring is true, statTxCloudNetStatus and statTxCloudPushEvent
 * fold each push callback into min, max and running-average counters and tell NetStatusListeners a
 * computed network level. stopMonitor closes open intervals, logs and reports the totals, stops
 * the flow reporter and resets the counters through clear(). Separate SharedPreferences helpers
 * mark a session as started or stopped so a later launch can see a session that never ended
 * normally.
 */
package com.tencent.qgame.live.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.startup.director.LiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * One shared instance is obtained through getInstance; it is also the Callback of its own
 * main-thread Handler, so the periodic save message is dispatched to handleMessage here.
 */
public class LiveMonitor implements Handler.Callback {

    private static final String TAG = "LiveMonitor";
    /**
     * The handler switch matches this value; it is first sent 5 s after startMonitor and then
     * re-posted by handleMessage on each delivery.
     */
    private static final int MSG_SAVE_PERFORMANCE_FILEDS = 0x1;
    /**
     * Interval between periodic snapshots: 60 * 1000 ms.
     */
    private static final long DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS = 60 * 1000; // 60s

    /**
     * Set by startMonitor. getCurrentPss, getSysMemoryInfo, receiver registration and the flow
     * report all read it, and it is not cleared when a session stops.
     */
    private Context mContext;
    /**
     * Bound to the main Looper with this object as callback, so the save loop is timed on the main
     * thread while the save itself runs on a worker.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * 开始直播时的内存状态
     */
    private ActivityManager.MemoryInfo sysMemoryInfoStart;
    /**
     * 结束直播时的内存状态
     */
    private ActivityManager.MemoryInfo sysMemoryInfoEnd;
    /**
     * 作为单例模式，防止非直播过程中调用出现问题
     */
    private volatile boolean isMonitoring;
    /**
     * 性能统计起始时的内存
     */
    private int startPss;
    /**
     * 性能统计结束时的内存
     */
    private int endPss;
    /**
     * 直播过程中的平均内存
     */
    private int averagePss;
    /**
     * 性能统计起始时的时间戳，SystemClock.elapsedRealtime()获取，单位为ms
     */
    private long startTime;
    /**
     * 性能统计结束时的时间戳，SystemClock.elapsedRealtime()获取，单位为ms
     */
    private long endTime;
    /**
     * 当前直播分辨率
     */
    private int currentResolution;
    /**
     * 上行速度最小值
     */
    private int minSpeed;
    /**
     * 上行速度最大值
     */
    private int maxSpeed;
    /**
     * 上行速度平均值
     */
    private int averageSpeed;
    /**
     * 码率最小值
     */
    private int minVRA;
    /**
     * 码率最大值
     */
    private int maxVRA;
    /**
     * 码率平均值
     */
    private int averageVRA;
    /**
     * FPS最小值
     */
    private int minFPS;
    /**
     * FPS最大值
     */
    private int maxFPS;
    /**
     * FPS平均值
     */
    private int averageFPS;
    /**
     * App CPU最小使用率
     */
    private int minCpuUsage;
    /**
     * App CPU最大使用率
     */
    private int maxCpuUsage;
    /**
     * App CPU平均使用率
     */
    private int averageCpuUsage;
    /**
     * 总CPU最小使用率
     */
    private int minTotalCpuUsage;
    /**
     * 总CPU最大使用率
     */
    private int maxTotalCpuUsage;
    /**
     * 总CPU平均使用率
     */
    private int averageTotalCpuUsage;
    /**
     * 开始直播时的温度
     */
    private int startTemperature;
    /**
     * 结束直播时的温度
     */
    private int stopTemperature;
    /**
     * 直播过程中的平均温度
     */
    private int averageTemperature;
    /**
     * 上行网络拥塞告警次数
     */
    private int netBusyWarnCount;
    /**
     * 重连告警次数
     */
    private int reconnectWarnCount;
    /**
     * 上行网络断开错误次数
     */
    private int netDisconnectErrCount;
    /**
     * 最近的电池温度
     */
    private int mLatestTemperature;
    /**
     * 统计上行速度为0的次数
     */
    private int zeroSpeedCount;
    /**
     * 统计码率为0的次数
     */
    private int zeroVRACount;
    /**
     * 统计fps低下的次数
     */
    private int lowFpsCount;
    /**
     * 统计高CPU使用率的次数
     */
    private int highCpuUsageCount;
    /**
     * 统计速度低下的次数
     */
    private int lowSpeedCount;
    /**
     * 腾讯云直播错误码
     */
    private int txCloudErrorCode;
    /**
     * 硬件编码重置计数
     */
    private int encoderResetCount;
    /**
     * 最近一次缓存累计时间
     */
    private long latestCacheDuration;
    /**
     * 最近一次缓存时间戳
     */
    private long lastCacheTimestamp;
    /**
     * 缓存平均时间
     */
    private long averageCacheDuration;
    /**
     * 720p直播时长
     */
    private long liveDuration720p;
    /**
     * 540p直播时长
     */
    private long liveDuration540p;
    /**
     * 360p直播时长
     */
    private long liveDuration360p;
    /**
     * 码率调整计数
     */
    private int bitrateIncreaseCount;
    /**
     * Counterpart of bitrateIncreaseCount; both are incremented by recordBitrateAdjustCount and
     * capped at Integer.MAX_VALUE.
     */
    private int bitrateReduceCount;
    /**
     * Last non-negative bitrate seen by recordBitrateAdjustCount. The value -1 means none yet, so
     * the first value only sets a baseline and counts no change; clear() restores -1.
     */
    private int latestBitrateAdjustValue = -1;
    /**
     * 停播原因
     */
    private int stopReason = 0;
    /**
     * Read from the stop intent in stopMonitor and written to the ending JSON. clear() does not
     * reset it, so a null stop intent leaves the previous session's value.
     */
    private String stopErrorCode;
    /**
     * Read from the stop intent with default 0. Like stopErrorCode, it keeps its old value when
     * stopMonitor gets a null intent.
     */
    private int stopSource;
    /**
     * 统计用JSON形式的字符串
     */
    private String liveStatJsonStr;
    /**
     * Values for setStopReason, which keeps them only during a session; the chosen one is reported
     * as extras[16] and printed in the ending log.
     */
    public static final int LIVE_STOP_REASON_BY_USER = 0;
    public static final int LIVE_STOP_REASON_SYSTEM_KILL_PROCESS = 1;
    public static final int LIVE_STOP_REASON_APP_CRASH = 2;
    public static final int LIVE_STOP_REASON_TXCLOUD_ERROR = 3;
    public static final int LIVE_STOP_REASON_SERVER_FORCE_STOP = 4;
    public static final int LIVE_STOP_REASON_PRIVATE_MODE_TIMEOUT = 5;
    public static final int STOP_BY_USER = 0;
    public static final int STOP_BY_TX_CLOUD_ERROR = 1;
    /**
     * 异常退出情况统计数据
     */
    public static final String SP_NAME_LIVE_CHECK = "sp_name_live_check";
    /**
     * Keys inside the SP_NAME_LIVE_CHECK preferences file, written and read by the live-check
     * helpers near the end of this class.
     */
    public static final String KEY_LIVE_STARTED = "key_live_started";
    public static final String KEY_PREVIOUS_PID = "key_previous_pid";
    public static final String KEY_PREVIOUS_SID = "key_previous_sid";
    public static final String KEY_PREVIOUS_LIVE_CRASHED = "key_previous_live_crashed";
    /**
     * Intent extras read by startMonitor. Missing ones fall back to 1 for the strategy, 720 for
     * the resolution, -1 for the bitrate and 2 for the produce type.
     */
    public static final String START_PARAM_STRATEGY = "start_param_strategy";
    public static final String START_PARAM_INIT_RESOLUTION = "start_param_init_resolution";
    public static final String START_PARAM_INIT_VRA = "start_param_init_vra";
    public static final String START_PARAM_PRODUCE_TYPE = "start_param_produce_type";
    /**
     * Extra names read from the stop intent, also reused as keys of the ending JSON string.
     */
    public static final String KEY_STOP_SOURCE = "stopSource";
    public static final String KEY_STOP_CAUSE_ERROR_CODE = "stopErrorCode";
    public static final String KEY_STOP_CAUSE_ERROR_MSG = "stopErrorMsg";
    /**
     * elapsedRealtime at which the current resolution began. Each resolution change credits (now -
     * this) / 1000 whole seconds to the old resolution's bucket and restarts the clock.
     */
    private long resolutionBeginTime;
    /**
     * 弱网监听回调
     */
    private ArrayList<NetStatusListener> mNetStatusListeners;
    /**
     * CPU、帧率、速度阈值
     */
    private ThresholdConfig thresholdConfig = new ThresholdConfig();
    /**
     * 调节策略（录屏）
     */
    private int txCloudAdjustStrategy;
    /**
     * 调节策略（摄像头）
     */
    private int txCloudAdjustStrategyCamera;
    /**
     * 推流类型
     */
    private int produceType;
    /**
     * 初始直播分辨率
     */
    private int initResolution;
    /**
     * 初始码率
     */
    private int initVideoRate;
    /**
     * 当前的码率
     */
    private int currentBitrate;
    /**
     * 当前运行时用户信息
     */
    public String currentUid;
    /**
     * 直播回调次数
     */
    private long qcloudCallBackCount;
    /**
     * Read in startMonitor with default 0. It is used instead of START_PARAM_STRATEGY whenever
     * LiveManager reports a camera live.
     */
    public static final String START_PARAM_STRATEGY_CAMERA = "start_param_strategy_camera";
    /**
     * 视频编码器类型
     */
    private int videoEncoderType = 1;
    /**
     * Counts status callbacks whose CODEC_DROP_CNT is above 0, one per callback, not per dropped
     * frame.
     */
    private int videoEncoderDropCount = 0;
    /**
     * Counts status callbacks whose DROP_SIZE is above 0, again one per callback.
     */
    private int sendBufferDropCount = 0;
    /**
     * 性能优化相关统计
     */
    private long tempTime = 0L;
    /**
     * Milliseconds from event 1008 to event 1007 before monitoring begins. It is set once, while
     * still 0, and reset by clear().
     */
    private long initToAvailableTime = 0L;
    /**
     * Milliseconds from the latest tempTime stamp to event 1002. That stamp is moved forward by
     * event 1007, so the two timings do not overlap.
     */
    private long availableToPushTime = 0L;
    // 直播参数信息
    public SPushFlowReportItem mSPushFlowReportItem = new SPushFlowReportItem();
    // 上报流量次数
    public int mFlowReportCount = 0;
    // App CPU使用率
    private int cpuUsage = 0;
    // 总CPU使用率
    private int cpuTotalUsage = 0;
    // 当前内存
    private int pss = 0;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static LiveMonitor sInstance;

    /**
     * synchronized so two threads calling at the same moment cannot create two instances.
     */
    public static synchronized LiveMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new LiveMonitor();
        }
        return sInstance;
    }

    private LiveMonitor() {
    }

    /**
     * Each delivery of the save message schedules a snapshot on a worker thread and re-posts
     * itself 60 s later, so snapshots repeat for as long as isMonitoring stays true. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1:{
                if (isMonitoring) {
                    // The snapshot is written to storage by PerformanceFieldUtil, so it is kept
                    // off the main thread.
                    ThreadManager.executeOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentPerformanceFileds();
                        }
                    });
                    mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS, DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS);
                } else {
                    // Once monitoring has stopped the message is not re-posted and any queued copy
                    // is dropped, which ends the loop.
                    mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
                }
                break;
            }

        }
        return false;
    }

    /**
     * Creates the list on first use. Null listeners and duplicates (by equals) are ignored, so a
     * listener added twice is still called once per status update.
     */
    public void addNetStatusListener(NetStatusListener listener) {
        if (listener != null) {
            if (mNetStatusListeners == null) {
                mNetStatusListeners = new ArrayList<>();
            }
            if (!mNetStatusListeners.contains(listener)) {
                mNetStatusListeners.add(listener);
            }
        }
    }

    /**
     * Does nothing when no listener was ever added or this one is not in the list.
     */
    public void removeNetStatusListener(NetStatusListener listener) {
        if (mNetStatusListeners != null) {
            mNetStatusListeners.remove(listener);
        }
    }

    /**
     * Takes effect from the next status callback. The config must be non-null, since
     * statTxCloudNetStatus reads its fields on every callback.
     */
    public void setThresholdConfig(ThresholdConfig config) {
        thresholdConfig = config;
    }

    /**
     * Ignored outside a session, so a reason set before startMonitor or after stopMonitor cannot
     * reach a report; clear() puts it back to 0, the same value as LIVE_STOP_REASON_BY_USER.
     */
    public void setStopReason(int reason) {
        if (isMonitoring) {
            stopReason = reason;
        }
    }

    /**
     * Not reset by clear(). It is reported as extras[0], or as an empty string when empty or null.
     */
    public void setCurrentUid(String uid) {
        currentUid = uid;
    }

    /**
     * Kept only during a session and reported as extras[7] and in the ending log.
     */
    public void setTxCloudErrorCode(int code) {
        if (isMonitoring) {
            txCloudErrorCode = code;
        }
    }

    /**
     * Both arguments must be non-null; otherwise nothing starts and isMonitoring keeps its
     * previous value.
     */
    public void startMonitor(Context ctx, Intent data) {
        LiveLog.i(TAG, "startMonitor");
        if (ctx == null || data == null) {
            LiveLog.e(TAG, "start failed, context or params null");
            return;
        }
        // The context must be set before getCurrentPss, registerReceiver and getSysMemoryInfo
        // below, which all depend on it.
        mContext = ctx;
        // currentResolution starts equal to initResolution, so no lowered-resolution signal
        // appears until a resolution-change event arrives.
        currentResolution = initResolution = data.getIntExtra(START_PARAM_INIT_RESOLUTION, 720);
        txCloudAdjustStrategy = data.getIntExtra(START_PARAM_STRATEGY, 1);
        txCloudAdjustStrategyCamera = data.getIntExtra(START_PARAM_STRATEGY_CAMERA, 0);
        produceType = data.getIntExtra(START_PARAM_PRODUCE_TYPE, 2);
        // currentBitrate and initVideoRate start equal; -1 stands for an unknown initial bitrate.
        currentBitrate = initVideoRate = data.getIntExtra(START_PARAM_INIT_VRA, -1);
        resolutionBeginTime = SystemClock.elapsedRealtime();
        // Raised before the receiver is registered, because the battery receiver discards
        // broadcasts while this flag is false.
        isMonitoring = true;
        startPss = getCurrentPss();
        startTime = SystemClock.elapsedRealtime();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the
        // current battery state at once, which supplies the start temperature.
        mContext.registerReceiver(mBatteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        sysMemoryInfoStart = getSysMemoryInfo();
        // Stored performance fields are dropped before this session's first periodic save, which
        // comes 5 s later.
        PerformanceFieldUtil.deletePerformanceFileds(ctx);


        // Display size as width*height, for example 1080*1920; it is copied into every flow report
        // item.
        mScreenResolution = String.valueOf(DeviceInfoUtil.getDisplayWidth(LiveSdkManager.getInstance().getApplication())) + "*" + String.valueOf(DeviceInfoUtil.getDisplayHeight(LiveSdkManager.getInstance().getApplication()));
        // First snapshot after 5 s; handleMessage then repeats it every 60 s.
        mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS, 5 * 1000);
        // A new reporter is made for each session, and stopMonitor stops it.
        mLiveFlowReporter = new LiveFlowReporter();
        mLiveFlowReporter.start();
    }

    /**
     * Returns this process's total PSS in kilobytes, or -1 when there is no context or the query
     * returns nothing. Callers treat values of 0 or below as absent when averaging.
     */
    private int getCurrentPss() {
        if (mContext != null) {
            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                Debug.MemoryInfo[] memoryInfoArr = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfoArr != null && memoryInfoArr.length > 0) {
                    return memoryInfoArr[0].getTotalPss();
                }
            }
        }
        return -1;
    }

    /**
     * 腾讯云上行网络状态回调
     *
     * @param param 推流状态数据的Bundle对象
     */
    public void statTxCloudNetStatus(Bundle param) {
        // Dropped outside a session or without data. Bundle.getInt returns 0 for missing keys, so
        // an absent field reads as a zero sample below.
        if (!isMonitoring || param == null) {
            return;
        }
        int speed = param.getInt("NET_SPEED");
        int videoRate = param.getInt("VIDEO_BITRATE");
        int audioRate = param.getInt("AUDIO_BITRATE");
        String cpuUsageText = param.getString("CPU_USAGE");
        int fps = param.getInt("VIDEO_FPS");
        int cacheSize = param.getInt("CACHE_SIZE");
        int codecDropCnt = param.getInt("CODEC_DROP_CNT");
        int dropSize = param.getInt("DROP_SIZE");
        // Stored in the field so that updateTxCloudFlowReport, called at the end, reports this
        // same reading.
        pss = getCurrentPss();
        LiveLog.d(TAG, "Live Status, CPU:", cpuUsageText, " PSS:", pss, "KB", " TPR:", mLatestTemperature / 10.0f, " RES:", param.getInt("VIDEO_WIDTH"), "*", param.getInt("VIDEO_HEIGHT"), " SPD:", speed, "Kbps", " SBR:", currentBitrate, "Kbps", " VRA:", videoRate, "Kbps", " ARA:", audioRate, "Kbps",
                " FPS:", fps, " QUE:", param.getInt("CODEC_CACHE"), "|", cacheSize,
                " JIT:", param.getInt("NET_JITTER"), " DRP:", param.getInt("CODEC_DROP_CNT"), "|", param.getInt("DROP_SIZE"), " SVR:", param.getString("SERVER_IP"), " IBR:", initVideoRate, "Kbps");

        // A large send cache decides first: with the defaults, 11 or more is POOR and 3 to 10 is
        // LOW. Next comes the upload deficit video + audio − speed, then a resolution below the
        // initial one. Example: cache 0, video 1500, audio 64 and speed 1550 give a deficit of 14,
        // which is at least 11, so POOR.
        int signal = NetStatusListener.NET_LEVEL_NORMAL;
        if (cacheSize >= thresholdConfig.signalRedCacheSize) {
            signal = NetStatusListener.NET_LEVEL_POOR;
        } else if (cacheSize >= thresholdConfig.signalWarnCacheSize) {
            signal = NetStatusListener.NET_LEVEL_LOW;
        } else {
            if (videoRate + audioRate - speed >= thresholdConfig.signalRedSpeed) {
                signal = NetStatusListener.NET_LEVEL_POOR;
            } else if (videoRate + audioRate - speed >= thresholdConfig.signalWarnSpeed) {
                signal = NetStatusListener.NET_LEVEL_LOW;
            } else if (currentResolution < initResolution) {
                switch (currentResolution) {
                    case 360: {
                        if (initResolution == 720) {
                            signal = NetStatusListener.NET_LEVEL_POOR;
                        } else if (initResolution == 540) {
                            signal = NetStatusListener.NET_LEVEL_LOW;
                        }
                        break;
                    }
                    case 540: {
                        if (initResolution == 720) {
                            signal = NetStatusListener.NET_LEVEL_LOW;
                        }
                        break;
                    }
                }
            }
            // PERFECT needs an empty cache, no deficit and no lowered resolution. With the default
            // thresholds it can only replace NORMAL, because LOW and POOR need a positive deficit
            // or a lowered resolution.
            if (cacheSize == 0 && (videoRate + audioRate - speed <= 0) && currentResolution >= initResolution) {
                signal = NetStatusListener.NET_LEVEL_PERFECT;
            }
        }

        // Counted for every callback that passes the guard, including ones with zero speed or zero
        // frame rate.
        qcloudCallBackCount++;
        if (codecDropCnt > 0) {
            videoEncoderDropCount++;
        }
        if (dropSize > 0) {
            sendBufferDropCount++;
        }

        // Each listener is called synchronously on the thread that delivered this callback, with
        // the raw speed and the computed level.
        if (mNetStatusListeners != null) {
            for (NetStatusListener listener : mNetStatusListeners) {
                if (listener != null) {
                    listener.onNetStatusUpdate(speed, signal);
                }
            }
        }

        // A rate equal to the threshold counts, so with the default of 10, exactly 10 fps is low;
        // a missing VIDEO_FPS reads as 0 and counts as well.
        if (fps <= thresholdConfig.fpsThreshold) {
            lowFpsCount++;
        }

        // Min and max start from the first positive sample, found by both still being 0. The
        // average is a running midpoint, not a mean: 800 then 1200 gives 1000, and a third sample
        // of 600 gives 800, so recent samples weigh most; integer division truncates.
        if (speed > 0) {
            if (minSpeed == 0 && maxSpeed == 0) {
                minSpeed = speed;
                maxSpeed = speed;
                averageSpeed = speed;
            } else {
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                } else if (speed < minSpeed) {
                    minSpeed = speed;
                }
                averageSpeed = (averageSpeed + speed) / 2;
            }
        } else if (speed == 0) {
            // Negative speeds are neither tracked nor counted.
            zeroSpeedCount++;
        }

        // Video bitrate follows the same first-sample, min/max and midpoint scheme as speed, with
        // its own zero counter.
        if (videoRate > 0) {
            if (minVRA == 0 && maxVRA == 0) {
                minVRA = videoRate;
                maxVRA = videoRate;
                averageVRA = videoRate;
            } else {
                if (videoRate > maxVRA) {
                    maxVRA = videoRate;
                } else if (videoRate < minVRA) {
                    minVRA = videoRate;
                }
                averageVRA = (averageVRA + videoRate) / 2;
            }
        } else if (videoRate == 0) {
            zeroVRACount++;
        }

        // Frame rate has no zero counter; non-positive rates are skipped here after already
        // counting toward lowFpsCount above.
        if (fps > 0) {
            if (minFPS == 0 && maxFPS == 0) {
                minFPS = fps;
                maxFPS = fps;
                averageFPS = fps;
            } else {
                if (fps > maxFPS) {
                    maxFPS = fps;
                } else if (fps < minFPS) {
                    minFPS = fps;
                }
                averageFPS = (averageFPS + fps) / 2;
            }
        }

        // Worked example: "12/45%" splits on '/' into "12" and "45%", and the second part splits
        // on '%' to give 45.
        if (cpuUsageText != null) {
            // 格式：App使用率/整机使用率%
            String[] usage = cpuUsageText.split("\\/");
            if (usage != null && usage.length > 1) {
                // Reset before parsing, so a failed parse leaves 0 and the range checks below skip
                // it. If only the total part fails, the app value parsed before it is still kept.
                cpuUsage = 0;
                cpuTotalUsage = 0;
                try {
                    cpuUsage = Integer.parseInt(usage[0]);
                    String[] totalUsage = usage[1].split("\\%");
                    if (totalUsage != null && totalUsage.length > 0) {
                        cpuTotalUsage = Integer.parseInt(totalUsage[0]);
                    }
                } catch (Exception e) {
                    LiveLog.e(TAG, "parse cpu usage error", e);
                }
                // Only values from 1 to 100 are folded in, so a 0 from a failed parse never drags
                // the minimum down.
                if (cpuUsage > 0 && cpuUsage <= 100) {
                    if (minCpuUsage == 0 && maxCpuUsage == 0) {
                        minCpuUsage = cpuUsage;
                        maxCpuUsage = cpuUsage;
                        averageCpuUsage = cpuUsage;
                    } else {
                        if (cpuUsage > maxCpuUsage) {
                            maxCpuUsage = cpuUsage;
                        } else if (cpuUsage < minCpuUsage) {
                            minCpuUsage = cpuUsage;
                        }
                        averageCpuUsage = (averageCpuUsage + cpuUsage) / 2;
                    }
                }
                if (cpuTotalUsage > 0 && cpuTotalUsage <= 100) {
                    if (minTotalCpuUsage == 0 && maxTotalCpuUsage == 0) {
                        minTotalCpuUsage = cpuTotalUsage;
                        maxTotalCpuUsage = cpuTotalUsage;
                        averageTotalCpuUsage = cpuTotalUsage;
                    } else {
                        if (cpuTotalUsage > maxTotalCpuUsage) {
                            maxTotalCpuUsage = cpuTotalUsage;
                        } else if (cpuTotalUsage < minTotalCpuUsage) {
                            minTotalCpuUsage = cpuTotalUsage;
                        }
                        averageTotalCpuUsage = (averageTotalCpuUsage + cpuTotalUsage) / 2;
                    }
                    // With the default threshold of 95, a total of 95 or more counts as high. Only
                    // totals inside the 1 to 100 range are checked.
                    if (cpuTotalUsage >= thresholdConfig.cpuThreshold) {
                        highCpuUsageCount++;
                    }
                }
            }
        }

        // A deficit of at least speedThreshold counts as a low-speed sample: video 800 plus audio
        // 64 against speed 850 is 14, which meets the default of 10.
        if (videoRate + audioRate - speed >= thresholdConfig.speedThreshold) {
            lowSpeedCount++;
        }

        // A backlog interval lasts while the stream needs more than the upload speed. Its first
        // callback only stamps the time, and each later one adds the time since the previous
        // stamp. Example: backlog callbacks at 0, 2000 and 4000 ms and recovery at 6000 ms give
        // 6000 ms.
        if (videoRate + audioRate > speed) {
            if (lastCacheTimestamp != 0) {
                latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
                lastCacheTimestamp = SystemClock.elapsedRealtime();
            } else {
                lastCacheTimestamp = SystemClock.elapsedRealtime();
                latestCacheDuration = 0;
            }
        } else {
            // On recovery the interval's total is folded into averageCacheDuration by the same
            // midpoint rule, and the stamp is reset so the next backlog starts a new interval.
            if (lastCacheTimestamp != 0) {
                latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
                // An interval whose total is 0, with recovery in the same millisecond, is left out
                // of the average.
                if (latestCacheDuration > 0) {
                    if (averageCacheDuration == 0) {
                        averageCacheDuration = latestCacheDuration;
                    } else {
                        averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
                    }
                }
                LiveLog.d(TAG, "latestCacheDuration=", latestCacheDuration);
                lastCacheTimestamp = 0;
                latestCacheDuration = 0;
            }
        }

        // Readings of 0 or below, including the -1 failure value, are skipped; the first valid one
        // seeds the average.
        if (pss > 0) {
            if (averagePss <= 0) {
                averagePss = pss;
            } else {
                averagePss = (averagePss + pss) / 2;
            }
        }

        // 直播参数上报
        updateTxCloudFlowReport(param);
    }

    /**
     * 腾讯云上行网络事件回调
     *
     * @param event 事件ID
     * @param param 事件数据的Bundle对象
     */
    public void statTxCloudPushEvent(int event, Bundle param) {
        // Handling splits on isMonitoring. During a session, events update counters and the
        // current resolution and bitrate. Before a session, only the bitrate baseline and the
        // start-up timings are recorded.
        LiveLog.i(TAG, "statTxCloudPushEvent, isMonitoring=", isMonitoring);
        if (isMonitoring) {
            switch (event) {
                case -1307: // 网络断开
                    netDisconnectErrCount++;
                    break;
                case 1101: // 网络拥塞
                    netBusyWarnCount++;
                    break;
                case 1102: // 重连
                    reconnectWarnCount++;
                    break;
                case 1005: { // 分辨率变化
                    // EVT_PARAM2 carries the new resolution and EVT_PARAM1 the new bitrate.
                    // getLiveLevel maps the resolution to the level that is compared with
                    // currentResolution.
                    int newResolution = param.getInt("EVT_PARAM2");
                    int newLiveLevel = LiveUtils.getLiveLevel(newResolution);
                    int adjustBitrate = param.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(adjustBitrate);
                    LiveLog.i(TAG, "resolution changed, current=", newLiveLevel, "(", newResolution, "), previous=", currentResolution, ", bitrate=" + adjustBitrate);
                    currentBitrate = adjustBitrate;
                    // Only a real level change closes the running segment. The whole seconds since
                    // resolutionBeginTime go to the old level's bucket before currentResolution
                    // switches: 95 s at 720 followed by a drop adds 95 to liveDuration720p.
                    if (newLiveLevel != currentResolution) {
                        long current = SystemClock.elapsedRealtime();
                        recordLiveDuration((current - resolutionBeginTime) / 1000);
                        currentResolution = newLiveLevel;
                        resolutionBeginTime = current;
                    }
                    break;
                }
                case 1006: { // 码率变化
                    int adjustBitrate = param.getInt("EVT_PARAM1");
                    currentBitrate = adjustBitrate;
                    recordBitrateAdjustCount(adjustBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", adjustBitrate);
                    break;
                }
                case 1104: { // 编码器重置
                    encoderResetCount++;
                    break;
                }
            }
        } else {
            switch (event) {
                case 1005: {
                    int newResolution = param.getInt("EVT_PARAM2");
                    int newLiveLevel = LiveUtils.getLiveLevel(newResolution);
                    int adjustBitrate = param.getInt("EVT_PARAM1");
                    // Changes before the session still move the bitrate baseline, so the first
                    // change in the session is compared against them; currentResolution and
                    // currentBitrate stay as they are.
                    recordBitrateAdjustCount(adjustBitrate);
                    LiveLog.i(TAG, "resolution changed before push begin, current=", newLiveLevel, "(", newResolution, "), previous=", currentResolution, ", bitrate=" + adjustBitrate);
                    break;
                }
                case 1006: {
                    int adjustBitrate = param.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(adjustBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", adjustBitrate, " before push begin");
                    break;
                }
                // Start-up timings, each taken once while still 0. Event 1008 stamps tempTime,
                // 1007 stores the gap and moves the stamp, and 1002 stores the gap from the latest
                // stamp. Example: 1008 at 1000 ms, 1007 at 1300 ms and 1002 at 1800 ms give 300
                // and 500.
                case 1002:
                    if (availableToPushTime == 0) {
                        availableToPushTime = SystemClock.elapsedRealtime() - tempTime;
                        LiveLog.d(TAG, "availableToPushTime=", availableToPushTime);
                    }
                    break;
                case 1007:
                    if (initToAvailableTime == 0) {
                        long current = SystemClock.elapsedRealtime();
                        initToAvailableTime = current - tempTime;
                        LiveLog.d(TAG, "initToAvailableTime=", initToAvailableTime);
                        tempTime = current;
                    }
                    break;
                case 1008:
                    if (tempTime == 0) {
                        tempTime = SystemClock.elapsedRealtime();
                    }
                    // The encoder type is replaced only by a positive EVT_PARAM1; otherwise the
                    // default 1 stays.
                    if (param != null && param.getInt("EVT_PARAM1") > 0) {
                        videoEncoderType = param.getInt("EVT_PARAM1");
                    }
                    break;
            }
        }
    }

    /**
     * Counts changes in bitrate direction. Negative values are ignored, the first value only sets
     * the baseline, and an equal value counts nothing. Example: 1500, 1200, 1200, 1800 gives one
     * reduce and one increase.
     */
    private void recordBitrateAdjustCount(int newValue) {
        if (newValue >= 0) {
            LiveLog.i(TAG, "recordBitrateAdjustCount, latest=", latestBitrateAdjustValue, ", new bitrate=", newValue);
            if (latestBitrateAdjustValue != -1) {
                if (newValue > latestBitrateAdjustValue) {
                    // The cap keeps the counter from wrapping to a negative number.
                    if (bitrateIncreaseCount < Integer.MAX_VALUE) {
                        bitrateIncreaseCount++;
                    }
                } else if (newValue < latestBitrateAdjustValue) {
                    if (bitrateReduceCount < Integer.MAX_VALUE) {
                        bitrateReduceCount++;
                    }
                }
            }
            latestBitrateAdjustValue = newValue;
        }
    }

    /**
     * Adds seconds to the bucket of the current resolution, so it must run before
     * currentResolution changes; any level other than 720, 540 or 360 is not recorded.
     */
    private void recordLiveDuration(long duration) {
        switch (currentResolution) {
            case 720:
                liveDuration720p += duration;
                break;
            case 540:
                liveDuration540p += duration;
                break;
            case 360:
                liveDuration360p += duration;
                break;
        }
    }

    // 更新推流上报数据
    public synchronized void updateTxCloudFlowReport(Bundle param) {
        // Overwrites the shared mSPushFlowReportItem with the newest values on each status
        // callback. synchronized keeps two concurrent calls from mixing their field writes. An
        // exception ends the fill without logging, leaving the item partly updated.
        try {
            // Needs a session, data, a context and the item; mFlowReportCount counts only fills
            // that pass this check. Units: memory is the start-of-session availMem divided by
            // 1024, bytes to kilobytes. Temperature is tenths of a degree divided by 10 with the
            // fraction dropped, so 367 becomes 36.
            if (isMonitoring && param != null && mContext != null && mSPushFlowReportItem != null) {
                mFlowReportCount++;
                // 设备标识
                mSPushFlowReportItem.ui = DeviceInfoUtil.getIMEI(mContext);
                mSPushFlowReportItem.domain = 1;
                // 系统版本
                mSPushFlowReportItem.sdk = Build.VERSION.SDK_INT;
                // 初始化fps
                if (LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                    // init_fps, and later maxbr and minbr, keep their previous values when no push
                    // config is present.
                    mSPushFlowReportItem.init_fps = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitLiveFrameRate;
                }
                // 版本号
                if (LiveManager.getInstance().liveInfo != null) {
                    mSPushFlowReportItem.av = LiveManager.getInstance().liveInfo.getVersion();
                }
                // 手机型号
                mSPushFlowReportItem.md = Build.MODEL;
                // 网络类型
                mSPushFlowReportItem.cn = NetworkUtils.getNetWorkName(LiveSdkManager.getInstance().getApplication());
                // 当前游戏直播信息
                LiveApplyRspInfo rspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                // pid, sid and push_url likewise keep earlier values when there is no current live
                // info.
                if (rspInfo != null) {
                    mSPushFlowReportItem.pid = rspInfo.pid;
                    mSPushFlowReportItem.sid = rspInfo.sid;
                    mSPushFlowReportItem.push_url = rspInfo.pushUrl;
                }

                // 屏幕分辨率
                mSPushFlowReportItem.sr = mScreenResolution;
                // 游戏号
                mSPushFlowReportItem.egame_id = LiveManager.getInstance().getGameId();
                // 调节策略
                int strategy = LiveManager.getInstance().isCameraLive() ? txCloudAdjustStrategyCamera : txCloudAdjustStrategy;
                // 判断直播类型
                mSPushFlowReportItem.livetype = LiveManager.getInstance().isCameraLive() ? 1 : 0;
                // 当前的策略
                mSPushFlowReportItem.adjust_strategy = strategy;
                // App CPU使用率
                mSPushFlowReportItem.app_cpu = cpuUsage;
                // 总CPU使用率
                mSPushFlowReportItem.sys_cpu = cpuTotalUsage;
                // 当前内存
                mSPushFlowReportItem.pss = pss;
                // 开始直播时的系统可用内存
                mSPushFlowReportItem.memory = sysMemoryInfoStart.availMem / 1024;
                // 最近电池温度
                mSPushFlowReportItem.temperature = mLatestTemperature / 10;
                // 当前速度
                mSPushFlowReportItem.speed = param.getInt("NET_SPEED");
                // 当前码率
                mSPushFlowReportItem.current_bitrate = currentBitrate;
                // 视频码率
                mSPushFlowReportItem.video_rate = param.getInt("VIDEO_BITRATE");
                // 音频码率
                mSPushFlowReportItem.audio_rate = param.getInt("AUDIO_BITRATE");
                // 视频帧率
                mSPushFlowReportItem.fps = param.getInt("VIDEO_FPS");
                // 编码缓存
                mSPushFlowReportItem.que = param.getInt("CODEC_CACHE");
                // 网络抖动
                mSPushFlowReportItem.jit = param.getInt("NET_JITTER");
                // 丢帧次数
                mSPushFlowReportItem.drp = param.getInt("CODEC_DROP_CNT");
                // 推流服务器IP
                mSPushFlowReportItem.server_ip = param.getString("SERVER_IP");
                // 初始化码率
                mSPushFlowReportItem.ibr = initVideoRate;

                // 配置的最大码率
                if (LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.getqCloudPushConfig() != null) {
                    mSPushFlowReportItem.maxbr = LiveManager.getInstance().liveInfo.getqCloudPushConfig().maxLiveVideoRate;
                    // 配置最小码率
                    mSPushFlowReportItem.minbr = LiveManager.getInstance().liveInfo.getqCloudPushConfig().minLiveVideoRate;
                }
                // 当前分辨率
                mSPushFlowReportItem.current_resolution = currentResolution;
                // 初始化分辨率
                mSPushFlowReportItem.init_resolution = initResolution;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Packs the current counters into a PerformanceFields. The caller supplies the duration, end
     * memory and per-resolution seconds, because the periodic snapshot and the final report work
     * them out differently. Numbers become strings, and temperatures are converted from tenths of
     * a degree, for example 352 to "35.2".
     */
    private PerformanceFields generatePerformanceFields(long liveDuration, long endMemory,
                                                        long liveDuration720p, long liveDuration540p, long liveDuration360p) {
        PerformanceFields fields = new PerformanceFields();
        fields.gameId = LiveManager.getInstance().getGameId();
        fields.liveDuration = liveDuration;
        fields.minSpeed = String.valueOf(minSpeed);
        fields.maxSpeed = String.valueOf(maxSpeed);
        fields.averageSpeed = String.valueOf(averageSpeed);
        fields.minVra = String.valueOf(minVRA);
        fields.maxVra = String.valueOf(maxVRA);
        fields.averageVra = String.valueOf(averageVRA);
        fields.minCpuUsage = String.valueOf(minCpuUsage);
        fields.maxCpuUsage = String.valueOf(maxCpuUsage);
        fields.averageCpuUsage = String.valueOf(averageCpuUsage);
        fields.minTotalCpuUsage = String.valueOf(minTotalCpuUsage);
        fields.maxTotalCpuUsage = String.valueOf(maxTotalCpuUsage);
        fields.averageTotalCpuUsage = String.valueOf(averageTotalCpuUsage);
        fields.startTemperature = String.valueOf(startTemperature / 10.0f);
        // Uses the latest reading rather than stopTemperature, so a mid-session snapshot reports
        // the current value.
        fields.stopTemperature = String.valueOf(mLatestTemperature / 10.0f);
        fields.averageTemperature = String.valueOf(averageTemperature / 10.0f);
        fields.startPss = String.valueOf(startPss);
        fields.endPss = String.valueOf(endMemory);
        fields.averagePss = String.valueOf(averagePss);
        fields.netDisconnectErrorCount = String.valueOf(netDisconnectErrCount);
        fields.netBusyWarnCount = String.valueOf(netBusyWarnCount);
        fields.netReconnectWarnCount = String.valueOf(reconnectWarnCount);
        fields.zeroSpeedCount = String.valueOf(zeroSpeedCount);
        fields.zeroVraCount = String.valueOf(zeroVRACount);
        // extras slots are positional: the index alone identifies each value, so the reader of
        // these fields must use the same layout.
        fields.extras[0] = Checker.isEmpty(currentUid) ? "" : currentUid;
        fields.extras[1] = String.valueOf(lowFpsCount);
        fields.extras[2] = "";
        fields.extras[3] = String.valueOf(highCpuUsageCount);
        fields.extras[4] = String.valueOf(lowSpeedCount);
        fields.extras[6] = String.valueOf(encoderResetCount);
        fields.extras[7] = String.valueOf(txCloudErrorCode);
        // Milliseconds to seconds as a float: 1500 ms gives "1.5".
        fields.extras[8] = String.valueOf(averageCacheDuration / 1000f);
        // The strategy is picked by live type in the same way as in the flow report, then mapped
        // by LiveUtils before reporting.
        int strategy = LiveManager.getInstance().isCameraLive() ? txCloudAdjustStrategyCamera : txCloudAdjustStrategy;
        fields.extras[9] = String.valueOf(LiveUtils.getUserConfigAdjustStrategy(strategy));
        fields.extras[16] = String.valueOf(stopReason);
        fields.extras[17] = String.valueOf(liveDuration720p);
        fields.extras[18] = String.valueOf(liveDuration540p);
        fields.extras[19] = String.valueOf(liveDuration360p);
        fields.extras[21] = String.valueOf(bitrateIncreaseCount);
        fields.extras[22] = String.valueOf(bitrateReduceCount);
        // Server time is in seconds, so it is multiplied by 1000 for Date, then formatted as
        // fourteen digits from year to second in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeString = sdf.format(new Date(WnsManager.getInstance().getServerTime() * 1000L));
        fields.extras[23] = String.valueOf(timeString);
        fields.extras[24] = String.valueOf(produceType);
        fields.extras[25] = String.valueOf(LiveManager.getInstance().getPushStreamType());
        // The kill type is read only for SDK-info lives and is reset to 0 right after. A non-zero
        // value saved by saveProcessInfo is therefore reported once, by the first periodic
        // snapshot or final report that reads it; commit writes synchronously.
        if (mContext != null && LiveManager.getInstance().liveInfo != null && LiveManager.getInstance().liveInfo.isSdkInfo()) {
            SharedPreferences sp = mContext.getSharedPreferences("live_process_sp" +
                    LiveManager.getInstance().getGameId(), Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            int killType = sp.getInt("live_kill_type", 0);
            LiveLog.d(TAG, "killType=", killType);
            if (killType > 0) {
                fields.extras[26] = String.valueOf(killType);
                sp.edit().putInt("live_kill_type", 0).commit();
            }
        }
        fields.extras[27] = String.valueOf(minFPS);
        fields.extras[28] = String.valueOf(maxFPS);
        fields.extras[29] = String.valueOf(averageFPS);
        fields.extras[30] = String.valueOf(qcloudCallBackCount);
        fields.extras[31] = String.valueOf(videoEncoderType);
        fields.extras[32] = String.valueOf(videoEncoderDropCount);
        fields.extras[33] = String.valueOf(sendBufferDropCount);
        fields.extras[34] = String.valueOf(initToAvailableTime);
        fields.extras[35] = String.valueOf(availableToPushTime);
        // The last two slots are indexed from the end so they stay last whatever the array length.
        // The fixed indexes above must stay below length - 2 or they are overwritten here.
        fields.extras[fields.extras.length - 1] = String.valueOf(android.os.Build.VERSION.SDK_INT);
        fields.extras[fields.extras.length - 2] = String.valueOf(android.os.Build.FINGERPRINT);
        return fields;
    }

    /**
     * 保存当前的性能统计数据
     */
    public void saveCurrentPerformanceFileds() {
        // The resolution totals are copied into locals and the running segment is added only to
        // the copy. The snapshot then includes the current time without changing the fields that
        // recordLiveDuration maintains. Example: 300 s stored at 720 plus 40 s running gives 340
        // in the snapshot while the field stays 300.
        if (isMonitoring && mContext != null) {
            // The local named liveDuration holds the 720p total, not the whole duration.
            long liveDuration = LiveMonitor.this.liveDuration720p;
            long liveDuration540p = LiveMonitor.this.liveDuration540p;
            long liveDuration360p = LiveMonitor.this.liveDuration360p;
            long currentDuration = (SystemClock.elapsedRealtime() - resolutionBeginTime) / 1000;
            if (currentDuration > 0) {
                switch (currentResolution) {
                    case 720:
                        liveDuration += currentDuration;
                        break;
                    case 540:
                        liveDuration540p += currentDuration;
                        break;
                    case 360:
                        liveDuration360p += currentDuration;
                        break;
                }
            }
            // The total duration here is time since startTime, while stopMonitor passes the sum of
            // the three resolution buckets.
            PerformanceFields fields = generatePerformanceFields((SystemClock.elapsedRealtime() - startTime) / 1000,
                    getCurrentPss(), liveDuration, liveDuration540p, liveDuration360p);
            PerformanceFieldUtil.savePerformanceFields(mContext, fields);
        }
    }

    /**
     * Returns a fresh system memory snapshot, or null without a context. startMonitor stores it in
     * sysMemoryInfoStart, which stopMonitor and the flow report read.
     */
    public ActivityManager.MemoryInfo getSysMemoryInfo() {
        if (mContext == null) {
            return null;
        }
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        return mi;
    }

    /**
     * 在停播时调用,在此打印输出统计数据
     */
    public void stopMonitor(Intent intent) {
        LiveLog.i(TAG, "stopMonitor");
        // Pending saves are cancelled first, even when no session is running, so the save loop
        // cannot outlive the session.
        mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
        // Without a session the counters are only reset, and no log, JSON or report is produced.
        if (!isMonitoring) {
            clear();
            return;
        }
        // Cleared before any other work, so status, event and battery callbacks arriving during
        // teardown are ignored and stop changing the counters being reported.
        isMonitoring = false;
        endPss = getCurrentPss();
        sysMemoryInfoEnd = getSysMemoryInfo();
        // An empty MemoryInfo stands in when there is no context, so the reads below see zeros.
        if (sysMemoryInfoEnd == null) {
            sysMemoryInfoEnd = new ActivityManager.MemoryInfo();
        }
        long sysAvailMemStart = sysMemoryInfoStart.availMem;
        boolean sysLowMemoryStart = sysMemoryInfoStart.lowMemory;
        long sysAvailMemEnd = sysMemoryInfoEnd.availMem;
        boolean sysLowMemoryEnd = sysMemoryInfoEnd.lowMemory;
        long sysTotalMem = 0l;
        // totalMem exists only from API 16 (JELLY_BEAN); older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sysTotalMem = sysMemoryInfoEnd.totalMem;
        }
        long sysMemThreshold = sysMemoryInfoEnd.threshold;
        endTime = SystemClock.elapsedRealtime();
        stopTemperature = mLatestTemperature;
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught so the report still goes out.
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mBatteryStateReceiver);
            }
        } catch (Exception e) {
            LiveLog.e(TAG, "unregisterReceiver error", e);
        }

        // A backlog interval still open is closed up to now so it enters the final average. Unlike
        // the in-session path, a zero total is averaged here too.
        if (lastCacheTimestamp != 0) {
            latestCacheDuration += (SystemClock.elapsedRealtime() - lastCacheTimestamp);
            if (averageCacheDuration == 0) {
                averageCacheDuration = latestCacheDuration;
            } else {
                averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
            }
            lastCacheTimestamp = 0;
            latestCacheDuration = 0;
        }

        // Credits the running resolution segment, so the buckets cover the time spent at each
        // recognised level up to now.
        long currentDuration = (SystemClock.elapsedRealtime() - resolutionBeginTime) / 1000;
        recordLiveDuration(currentDuration);
        // A null intent keeps the earlier stopSource and stopErrorCode, since clear() does not
        // reset them.
        if (intent != null) {
            stopSource = intent.getIntExtra(KEY_STOP_SOURCE, 0);
            stopErrorCode = intent.getStringExtra(KEY_STOP_CAUSE_ERROR_CODE);
        }
        float startTemp = startTemperature / 10.0f;
        float stopTemp = stopTemperature / 10.0f;
        float averageTemp = averageTemperature / 10.0f;
        // The total is the sum of the buckets, so time at a level other than 720, 540 or 360 is
        // not part of it.
        long liveDuration = liveDuration720p + liveDuration540p + liveDuration360p;

        // print statistics
        LiveLog.i(TAG, "**********************Live Ending Statistics**********************");
        LiveLog.i(TAG, "DURATION - ", liveDuration, "s",
                " 720p ", liveDuration720p, " 540p ", liveDuration540p, " 360p ", liveDuration360p);
        LiveLog.i(TAG, "SPEED - min ", minSpeed, " max ", maxSpeed, " average ", averageSpeed, " zero count ", zeroSpeedCount);
        LiveLog.i(TAG, "FPS - min ", minFPS, " max ", maxFPS, " average ", averageFPS, " qcloudCallBackCount ", qcloudCallBackCount);
        LiveLog.i(TAG, "VRA - min ", minVRA, " max ", maxVRA, " average ", averageVRA, " zero count ", zeroVRACount, " bitrateIncreaseCount ", bitrateIncreaseCount, " bitrateReduceCount ", bitrateReduceCount);
        LiveLog.i(TAG, "CPU USAGE - min ", minCpuUsage, " max ", maxCpuUsage, " average ", averageCpuUsage);
        LiveLog.i(TAG, "CPU TOTAL USAGE - min ", minTotalCpuUsage, " max ", maxTotalCpuUsage, " average ", averageTotalCpuUsage);
        LiveLog.i(TAG, "BATTERY TEMPERATURE - start ", startTemp, " end ", stopTemp, " average ", averageTemp);
        LiveLog.i(TAG, "PSS - start ", startPss, " end ", endPss, " average ", averagePss);
        LiveLog.i(TAG, "SYS MEM INFO - total ", sysTotalMem, " threshold ", sysMemThreshold,
                " start:avail ", sysAvailMemStart, " low ", sysLowMemoryStart,
                " end:avail ", sysAvailMemEnd, " low ", sysLowMemoryEnd);
        LiveLog.i(TAG, "WARN & ERR - net disconnect err ", netDisconnectErrCount,
                " net busy warn ", netBusyWarnCount, " reconnect warn ", reconnectWarnCount,
                " txCloudErrorCode ", txCloudErrorCode);
        LiveLog.i(TAG, "OTHER - gameId ", LiveManager.getInstance().getGameId(), " stopReason ", stopReason,
                " initResolution ", initResolution, " strategy: record ", txCloudAdjustStrategy, " camera ", txCloudAdjustStrategyCamera);
        LiveLog.i(TAG, "*******************************************************************");

        // Builds the string kept in liveStatJsonStr; an exception leaves the previous string in
        // place. The freeStartMemory and freeEndMemory keys hold PSS values in kilobytes.
        // JSONObject.put with a null value removes the key, so a missing stopErrorCode just leaves
        // it out.
        try {
            JSONObject obj = new JSONObject();
            obj.put(KEY_STOP_SOURCE, stopSource);
            obj.put(KEY_STOP_CAUSE_ERROR_CODE, stopErrorCode);
            obj.put("duration", liveDuration);
            obj.put("minSpeed", minSpeed);
            obj.put("maxSpeed", maxSpeed);
            obj.put("averageSpeed", averageSpeed);
            obj.put("minVRA", minVRA);
            obj.put("maxVRA", maxVRA);
            obj.put("averageVRA", averageVRA);
            obj.put("minCpuUsage", minCpuUsage);
            obj.put("maxCpuUsage", maxCpuUsage);
            obj.put("averageCpuUsage", averageCpuUsage);
            obj.put("minFPS", minFPS);
            obj.put("maxFPS", maxFPS);
            obj.put("averageFPS", averageFPS);
            obj.put("minTotalCpuUsage", minTotalCpuUsage);
            obj.put("maxTotalCpuUsage", maxTotalCpuUsage);
            obj.put("averageTotalCpuUsage", averageTotalCpuUsage);
            obj.put("startTemperature", startTemp);
            obj.put("stopTemperature", stopTemp);
            obj.put("averageTemperature", averageTemp);
            obj.put("freeStartMemory", startPss);
            obj.put("freeEndMemory", endPss);
            obj.put("sysAvailMemStart", sysAvailMemStart);
            obj.put("syslowMemoryStart", sysLowMemoryStart);
            obj.put("sysAvailMemEnd", sysAvailMemEnd);
            obj.put("syslowMemoryEnd", sysLowMemoryEnd);
            obj.put("sysTotalMem", sysTotalMem);
            obj.put("sysMemThreshold", sysMemThreshold);
            // Runtime.maxMemory is the heap limit in bytes.
            obj.put("maxMemory", Runtime.getRuntime().maxMemory());
            obj.put("netDisconnectErrCount", netDisconnectErrCount);
            obj.put("netBusyWarnCount", netBusyWarnCount);
            obj.put("reconnectWarnCount", reconnectWarnCount);
            obj.put("zeroSpeedCount", zeroSpeedCount);
            obj.put("zeroVRACount", zeroVRACount);
            obj.put("qcloudCallbackCount", qcloudCallBackCount);
            liveStatJsonStr = obj.toString();
        } catch (Exception e) {
            LiveLog.e(TAG, "construct ending stat str exception", e);
        }

        //直播结束统计上报
        PerformanceFields fields = generatePerformanceFields(liveDuration, endPss,
                liveDuration720p, liveDuration540p, liveDuration360p);
        // The final report uses endPss and the bucket sum taken above, not values read again.
        LiveManager.getInstance().getLiveReport().reportPerformanceMessage(fields);

        // 停止推流数据上报
        if (mLiveFlowReporter != null) {
            mLiveFlowReporter.stop();
        }

        // clear() leaves liveStatJsonStr alone, so getStatString still returns this session's JSON
        // until clearStatString is called.
        clear();
    }

    public boolean isMonitoring() {
        return isMonitoring;
    }

    /**
     * null until a stopMonitor builds the string, and again after clearStatString.
     */
    public String getStatString() {
        return liveStatJsonStr;
    }

    public void clearStatString() {
        liveStatJsonStr = null;
    }

    /**
     * Thresholds read by statTxCloudNetStatus. Speeds and deficits compare against the Kbps values
     * of the status bundle, cache sizes against CACHE_SIZE and CPU against percent.
     */
    public static class ThresholdConfig {
        /**
         * Total CPU percent at or above which a sample counts as high.
         */
        public int cpuThreshold = 95;
        /**
         * Frame rate at or below which a sample counts as low.
         */
        public int fpsThreshold = 10;
        /**
         * Smallest upload deficit, video + audio − speed, that counts as a low-speed sample.
         */
        public int speedThreshold = 10;
        /**
         * Cache sizes for the LOW and POOR levels; the red check runs first, so the red value
         * should be the larger.
         */
        public int signalWarnCacheSize = 3;
        public int signalRedCacheSize = 11;
        /**
         * Deficits for the LOW and POOR levels, checked only when the cache is below
         * signalWarnCacheSize; red is again checked first.
         */
        public int signalWarnSpeed = 5;
        public int signalRedSpeed = 11;
        public ThresholdConfig() {
        }

        /**
         * Leaves the four signal thresholds at their defaults.
         */
        public ThresholdConfig(int cpu, int fps, int speed) {
            this.cpuThreshold = cpu;
            this.fpsThreshold = fps;
            this.speedThreshold = speed;
        }

        public ThresholdConfig(int cpu, int fps, int speed, int signalWarnCacheSize, int signalRedCacheSize, int signalWarnSpeed, int signalRedSpeed) {
            this.cpuThreshold = cpu;
            this.fpsThreshold = fps;
            this.speedThreshold = speed;
            this.signalWarnCacheSize = signalWarnCacheSize;
            this.signalRedCacheSize = signalRedCacheSize;
            this.signalWarnSpeed = signalWarnSpeed;
            this.signalRedSpeed = signalRedSpeed;
        }
    }

    /**
     * Receives one speed and one level per status callback during a session.
     */
    public interface NetStatusListener {
        /**
         * Levels run from 0, best, to 3, worst.
         */
        int NET_LEVEL_PERFECT = 0;
        int NET_LEVEL_NORMAL = 1;
        int NET_LEVEL_LOW = 2;
        int NET_LEVEL_POOR = 3;

        /**
         * Called while the listener list is being iterated, so adding or removing listeners from
         * inside this call would throw ConcurrentModificationException.
         */
        void onNetStatusUpdate(int netSpeed, int netLevel);
    }

    /**
     * 重置性能统计数据
     */
    private void clear() {
        // Resets per-session counters to their start values: zeros, -1 for the bitrate baseline
        // and 1 for the encoder type. Context, listeners, thresholds, start parameters, stop
        // source, stop error code and the JSON string are left as they are; startMonitor
        // overwrites the start parameters.
        startPss = 0;
        endPss = 0;
        averagePss = 0;
        startTime = 0;
        endTime = 0;
        minSpeed = 0;
        maxSpeed = 0;
        averageSpeed = 0;
        minVRA = 0;
        maxVRA = 0;
        averageVRA = 0;
        minFPS = 0;
        maxFPS = 0;
        averageFPS = 0;
        minCpuUsage = 0;
        maxCpuUsage = 0;
        averageCpuUsage = 0;
        minTotalCpuUsage = 0;
        maxTotalCpuUsage = 0;
        averageTotalCpuUsage = 0;
        startTemperature = 0;
        stopTemperature = 0;
        averageTemperature = 0;
        netBusyWarnCount = 0;
        reconnectWarnCount = 0;
        netDisconnectErrCount = 0;
        mLatestTemperature = 0;
        zeroSpeedCount = 0;
        zeroVRACount = 0;
        lowFpsCount = 0;
        highCpuUsageCount = 0;
        lowSpeedCount = 0;
        txCloudErrorCode = 0;
        encoderResetCount = 0;
        averageCacheDuration = 0;
        lastCacheTimestamp = 0;
        latestCacheDuration = 0;
        liveDuration720p = 0;
        liveDuration540p = 0;
        liveDuration360p = 0;
        latestBitrateAdjustValue = -1;
        bitrateIncreaseCount = 0;
        bitrateReduceCount = 0;
        stopReason = 0;
        qcloudCallBackCount = 0;
        videoEncoderType = 1;
        videoEncoderDropCount = 0;
        sendBufferDropCount = 0;
        tempTime = 0;
        initToAvailableTime = 0;
        availableToPushTime = 0;
    }

    /**
     * Returns JSON with pid, sid and the crashed flag only while the started flag is true, that is
     * after saveCurrentLiveCheckInfo with no later recordLiveStoppedNormal or
     * clearLastLiveCheckInfo; otherwise null. Missing strings default to empty.
     */
    public String getLastLiveCheckInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        String ret = null;
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE);
        boolean started = sp.getBoolean(KEY_LIVE_STARTED, false);
        if (started) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("pid", sp.getString(KEY_PREVIOUS_PID, ""));
                obj.put("sid", sp.getString(KEY_PREVIOUS_SID, ""));
                obj.put("crashed", sp.getBoolean(KEY_PREVIOUS_LIVE_CRASHED, false));
                ret = obj.toString();
                LiveLog.e(TAG, "last live exception info:", ret);
            } catch (Exception e) {
                LiveLog.e(TAG, "initLastLiveCheckInfo exception", e);
            }
        }
        return ret;
    }

    /**
     * 做直播异常退出监测
     */
    public void clearLastLiveCheckInfo(Context ctx) {
        // Removes all four keys, so getLastLiveCheckInfo returns null until the next save.
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE).edit();
        editor.remove(LiveMonitor.KEY_LIVE_STARTED);
        editor.remove(LiveMonitor.KEY_PREVIOUS_PID);
        editor.remove(LiveMonitor.KEY_PREVIOUS_SID);
        editor.remove(LiveMonitor.KEY_PREVIOUS_LIVE_CRASHED);
        editor.commit();
    }

    /**
     * Marks a session as started with its pid and sid and the crashed flag false. commit writes
     * synchronously, so the mark is on disk when this returns.
     */
    public void saveCurrentLiveCheckInfo(Context ctx, String pid, String sid) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE).edit();
        editor.putBoolean(LiveMonitor.KEY_LIVE_STARTED, true);
        editor.putString(LiveMonitor.KEY_PREVIOUS_PID, pid);
        editor.putString(LiveMonitor.KEY_PREVIOUS_SID, sid);
        editor.putBoolean(LiveMonitor.KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();
    }

    /**
     * Clears the started flag but keeps pid and sid, which is enough for getLastLiveCheckInfo to
     * return null.
     */
    public void recordLiveStoppedNormal(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE).edit();
        editor.putBoolean(LiveMonitor.KEY_LIVE_STARTED, false);
        editor.putBoolean(LiveMonitor.KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();
    }

    /**
     * Stores a kill type in a preferences file named after the game id; MODE_MULTI_PROCESS makes
     * other processes reload the file when they open it. generatePerformanceFields reads it from
     * the same file name, so the game id must match at write and read time.
     */
    public void saveProcessInfo(Context context, int kill) {
        if (context != null) {
            LiveLog.d(TAG, "saveKillType=", kill);
            SharedPreferences sp = context.getSharedPreferences("live_process_sp" +
                    LiveManager.getInstance().getGameId(), Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("live_kill_type", kill);
            editor.commit();
        }
    }

    /**
     * Created and started in startMonitor and stopped in stopMonitor.
     */
    private LiveFlowReporter mLiveFlowReporter;

    // 屏幕分辨率
    private String mScreenResolution;

    /**
     * 监听电池状态,获取温度
     */
    BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
        // Acts only during a session, and a reading of 0 is treated as missing. mLatestTemperature
        // == 0 marks the first reading, which sets both start and average; later readings update
        // the running midpoint, so 350 then 370 gives 360.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMonitoring) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    if (temperature != 0) {
                        if (mLatestTemperature == 0) {
                            startTemperature = temperature;
                            averageTemperature = temperature;
                        } else if (averageTemperature == 0) {
                            averageTemperature = temperature;
                        } else {
                            averageTemperature = (averageTemperature + temperature) / 2;
                        }
                        mLatestTemperature = temperature;
                    }
                }
            }
        }
    };
}
