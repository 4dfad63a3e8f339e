/*
 * Wraps the WNS client SDK and holds the process-wide network settings that request code reads.
 * The init methods either start WNS through initAndStartWns or run it in the current process
 * (Global.init, then initWnsWithAppInfo, then startWnsService). Some of them also create the
 * shared Volley queue in VolleyManager. The single instance from getInstance keeps the per-command
 * channel map and its default, the WNS and HTTP timeouts, the report sample rate, the CGI URL and
 * a server-clock offset. Push dispatchers are passed on to PushManager, and listeners are stored
 * in public fields with setters.
 */
package com.tencent.qgame.component.wns;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.tencent.base.BaseApplication;
import com.tencent.base.Global;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.cgi.VolleyManager;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.component.wns.listener.IWnsPush;
import com.tencent.qgame.component.wns.push.IPushDispatcher;
import com.tencent.qgame.component.wns.push.PushCommand;
import com.tencent.qgame.component.wns.push.PushManager;
import com.tencent.qgame.component.wns.push.PushMsg;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Note 封装Wns sdk的初始化和Wns通信方式
 * 使用该类前，必须先初始化
 *
 */
public class WnsManager {
    public final static String NETWORK_CHANNEL_HTTPS = "https";
    public final static String NETWORK_CHANNEL_HTTPS_WNS = "http_wns";
    public final static String NETWORK_CHANNEL_WNS = "wns";
    public final static String NETWORK_CHANNEL_WNS_HTTPS = "wns_https";
    public static final String TAG = "WnsManager";
    /**
     * Last server time in seconds, paired with mLastSetTime, which is the elapsedRealtime in
     * milliseconds at the moment it was recorded; 0 means no server time has been received yet.
     */
    private long mLastServerTime = 0;
    private long mLastSetTime = 0;
    /**
     * Channel returned for any cmd that has no entry in mCmdChannelMap; setCmdChannelMap only ever
     * assigns it one of the four NETWORK_CHANNEL constants.
     */
    private String mDefaultCmdChannel = NETWORK_CHANNEL_WNS;
    private HashMap<String, String> mCmdChannelMap = new HashMap<>();
    /**
     * Guards the map replacement and default update in setCmdChannelMap against concurrent lookups
     * in getNetworkChannel.
     */
    private final Object mCmdChannelLock = new Object();
    /**
     * Both timeouts are in milliseconds; JceRequest reads the HTTP value when each request is
     * constructed.
     */
    private int mWnsTimeOut = 15 * 1000;
    private int mHttpTimeOut = 15 * 1000;
    /**
     * Percentage from 0 to 100, kept in range by setReportSample.
     */
    private int mReportSample = 5;

    /**
     * Cached wid; stays 0 until a positive value is fetched from the WNS service.
     */
    private long mWid = 0;

    public IWnsPush wnsPushListener;
    public IAppData appDataListener;
    public IWnsEvent wnsEventListener;
    private String mCgiUrl;

    private WnsManager() {
    }

    /**
     * The instance is created by Holder's class initialisation on the first call, which the JVM
     * runs exactly once even under concurrent calls.
     */
    public static WnsManager getInstance() {
        return Holder.instance;
    }

    /**
     * 业务层必须在application oncreate中初始化
     */
    public void initWns(Application application, int appId, String appKey) {
        WnsAppInfo wnsInfo = new WnsAppInfo()
                .setAppId(appId)
                .setAppVersion(DeviceInfoUtil.getAppVersion(application))
                .setWhichDns(1);
        // The service object comes from WnsClientFactory on every call; this class keeps no
        // reference to it.
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.initAndStartWns(application, wnsInfo);
    }

    /**
     * 初始化wns并初始化Volley
     */
    public void initWnsAndVolley(Application application, int appId, String appKey) {
        initWns(application, appId, appKey);
        initVolley(application);
    }

    /**
     * 在当前进程中初始化并启动wns服务
     */
    public void initWnsInProcess(Application application, int appId, String appKey) {
        Global.init(application, null);
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.initWnsWithAppInfo(appId, DeviceInfoUtil.getAppVersion(application), appKey, false,
                1);
        wnsService.startWnsService();
    }

    public void initWnsGlobal(Application application) {
        Global.init(application, null);
    }

    /**
     * 在当前进程中初始化wns并初始化Volley
     *
     * @param appId Wns appId
     */
    public void initWnsAndVolleyInProcess(Application application, int appId, String appKey) {
        initWnsInProcess(application, appId, appKey);
        initVolley(application);
    }

    /**
     * 只初始化Global并初始化Volley
     */
    public void initGlobalAndVolleyInProcess(Application application) {
        initWnsGlobal(application);
        initVolley(application);

    }

    public WnsService getWnsService() {
        return WnsClientFactory.getThirdPartyWnsService();
    }


    /**
     * Stores the server time together with a monotonic timestamp so getServerTime can advance it
     * without relying on the device wall clock.
     */
    public void setServerTime(long serverTime) {
        mLastSetTime = SystemClock.elapsedRealtime();
        mLastServerTime = serverTime;
    }

    /**
     * Returns seconds; e.g. setServerTime(1000) at elapsedRealtime 5000 ms, then a call at 12500
     * ms gives offset 7500, 7500/1000 = 7, result 1007; before any server time it falls back to
     * the device clock in seconds.
     */
    public long getServerTime() {
        long now = 0;
        if (mLastServerTime > 0) {
            long offset = SystemClock.elapsedRealtime() - mLastSetTime;
            now = (offset / 1000) + mLastServerTime;
            return now;
        }
        return System.currentTimeMillis() / 1000;
    }

    public void decodeRespMsgTime(Object respObj) {
        // Only a Long updates the clock; any other type, including Integer or null, is ignored.
        if (Long.class.isInstance(respObj)) {
            WnsManager.getInstance().setServerTime((Long) respObj);
        }
    }

    public long getWid() {
        long wid = 0;
        try {
            // Only a positive wid is cached, so a 0 from the service is queried again on the next
            // call; an exception prints the trace and returns 0.
            if (mWid > 0) {
                wid = mWid;
            } else {
                wid = mWid = WnsClientFactory.getThirdPartyWnsService().getWid();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return wid;
    }


    public void bindUid(String uid) {
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        // The bind result is not inspected; the callback body is empty.
        wnsService.bind(uid, new IWnsCallback.WnsBindCallback() {
            @Override
            public void onBindFinished(IWnsResult.IWnsBindResult result) {

            }
        });
    }

    public void unBindUid(String uid) {
        WnsService wnsService = WnsClientFactory.getThirdPartyWnsService();
        wnsService.unbind(uid, new IWnsCallback.WnsUnbindCallback() {

            @Override
            public void onUnbindFinished(IWnsResult.IWnsUnbindResult result) {

            }
        });
    }

    public void setWnsEventListener(IWnsEvent event) {
        wnsEventListener = event;
    }

    public IWnsEvent getWnsEventListener() {
        return wnsEventListener;
    }

    public void setAppDataListener(IAppData appDataListener) {
        this.appDataListener = appDataListener;
    }

    /**
     * 设置Wns push回调
     */
    public void setWnsPushListener(IWnsPush pushListener) {
        wnsPushListener = pushListener;
    }

    public WnsManager addCommandDispatcher(IPushDispatcher<PushCommand> commandDispatcher) {
        PushManager.getInstance().addCommandDispatcher(commandDispatcher);
        return this;
    }

    public WnsManager addMessageDispatcher(IPushDispatcher<PushMsg> messageDispatcher) {
        PushManager.getInstance().addMessageDispatcher(messageDispatcher);
        return this;
    }

    public WnsManager removeCommandDispatcher(IPushDispatcher<PushCommand> commandDispatcher) {
        PushManager.getInstance().removeCommandDispatcher(commandDispatcher);
        return this;
    }

    public WnsManager removeMessageDispatcher(IPushDispatcher<PushMsg> messageDispatcher) {
        PushManager.getInstance().removeMessageDispatcher(messageDispatcher);
        return this;
    }


    public void initVolley(Application application) {
        // VolleyManager.initVolley also skips creation when a queue exists, so calling this again
        // keeps the first queue and its Application.
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        if (requestQueue == null) {
            synchronized (BaseApplication.class) {
                if (requestQueue == null) {
                    VolleyManager.getInstance().initVolley(application);
                }
            }
        }
    }

    /**
     * 设置cgi url，空值会被忽略
     */
    public void setCgiUrl(String url) {
        // A null or empty url leaves the previously set URL in place.
        if (!TextUtils.isEmpty(url)) {
            this.mCgiUrl = url;
        }
    }

    public String getCgiUrl() {
        return mCgiUrl;
    }


    /**
     * 是否设置了特定网络通道
     *
     * @param cmd 命令字
     */
    public boolean isSetNetChannel(String cmd) {
        // True only for a non-empty cmd with an explicit entry, even if that entry maps to null.
        if (!TextUtils.isEmpty(cmd) && mCmdChannelMap.containsKey(cmd)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取这个cmd对应的网络服务通道，未配置时返回默认通道
     */
    public String getNetworkChannel(String cmd) {
        synchronized (mCmdChannelLock) {
            // E.g. with map {"a.b" -> "https"}, "a.b" yields "https" while "x.y", null or "" yield
            // the default channel.
            if (!TextUtils.isEmpty(cmd) && mCmdChannelMap.containsKey(cmd)) {
                return mCmdChannelMap.get(cmd);
            } else {
                return mDefaultCmdChannel;
            }
        }
    }

    /**
     * @param defaultCmdChannel 默认网络通道，非法值时使用wns
     * @param cmdChannel        命令字对应的网络通道，为null时保留原配置
     */
    public void setCmdChannelMap(String defaultCmdChannel, HashMap<String, String> cmdChannel) {

        synchronized (mCmdChannelLock) {
            // The passed map is stored as the live map, not merged; a null map keeps the previous
            // entries, but the default is still re-evaluated below.
            if (null != cmdChannel) {
                mCmdChannelMap = cmdChannel;
            }
            ArrayList<String> netChannel = new ArrayList<String>();
            netChannel.add(NETWORK_CHANNEL_HTTPS);
            netChannel.add(NETWORK_CHANNEL_HTTPS_WNS);
            netChannel.add(NETWORK_CHANNEL_WNS);
            netChannel.add(NETWORK_CHANNEL_WNS_HTTPS);
            // Exact, case-sensitive match against the four constants; e.g. "HTTPS" or null resets
            // the default to wns, so setCmdChannelMap(null, null) keeps the map and sets the
            // default to wns.
            if (!TextUtils.isEmpty(defaultCmdChannel) && netChannel.contains(defaultCmdChannel)) {
                mDefaultCmdChannel = defaultCmdChannel;
            } else {
                mDefaultCmdChannel = NETWORK_CHANNEL_WNS;
            }
        }
    }

    /**
     * 设置WnsTimeOut
     */
    public void setWnsTimeOut(int wnsTimeOut) {
        // No range check; the value is used as milliseconds.
        mWnsTimeOut = wnsTimeOut;
    }

    /**
     * 设置HttpTimeOut
     */
    public void setHttpTimeOut(int httpTimeOut) {
        mHttpTimeOut = httpTimeOut;
    }

    /**
     * 获取WnsTimeOut 单位毫秒
     */
    public int getWnsTimeOut() {
        return mWnsTimeOut;
    }

    /**
     * 获取HttpTimeOut 单位毫秒
     */
    public int getHttpTimeOut() {
        return mHttpTimeOut;
    }

    public int getReportSample() {
        return mReportSample;
    }

    /**
     * 设置网络上报采样率  0~100
     */
    public void setReportSample(int reportSample) {
        // Out-of-range values are dropped silently; e.g. 150 or -1 leave the previous rate
        // unchanged.
        if (reportSample >= 0 && reportSample <= 100) {
            mReportSample = reportSample;
        }
    }

    private static class Holder {
        private static final WnsManager instance = new WnsManager();
    }
}
