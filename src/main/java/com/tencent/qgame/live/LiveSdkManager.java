/*
 * Holds one process-wide configuration and entry point for starting the live SDK over WNS.
 * setWnsCmd maps an environment type to a pair of command names, which getWnsCmd and getReportCmd
 * later return, and it also rewrites the static environment fields. The two initLiveSDK variants
 * resolve an app id, falling back to the manifest meta-data, store the Application, and then
 * configure the shared WnsManager singleton. The listener and CGI setters pass their arguments
 * straight on to that same WnsManager.
 */
package com.tencent.qgame.live;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.PackageUtils;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.component.wns.listener.IWnsPush;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.wns.WnsPushMessageDispatcher;

public class LiveSdkManager {

    private static final String TAG = LiveSdkManager.class.getSimpleName();

    public static final int WNSID_DEFAULT = 0;

    /**
     * Static and set by setWnsCmd, so every reader in the process sees the value from the most
     * recent call.
     */
    public static int environmentType = 0;//0：外网正式环境；1：外网测试环境；2：内网PRE环境；3：内网DEV环境

    /**
     * Derived in setWnsCmd, where it is true only when environmentType is 0.
     */
    public static boolean IS_PUBLIC_VERSION = true; //是否是外网版本环境 true:外网  false:内网

    private Application application;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Nothing in this class writes this flag, so it stays false unless code elsewhere sets it.
     */
    public volatile boolean isInit = false;

    /**
     * Stays empty until setWnsCmd matches one of the four environment types. An out-of-range type
     * leaves both command names at their previous values.
     */
    private String wnsCmd = "";

    private String reportCmd = "";

    private LiveSdkManager(){}

    /**
     * The static environment fields are written before wnsid is checked. An empty wnsid therefore
     * still changes environmentType and IS_PUBLIC_VERSION before the RuntimeException is thrown,
     * while the command names keep their old values.
     */
    public void setWnsCmd(String wnsid,int environmentType){
        LiveSdkManager.environmentType=environmentType;//0：外网正式环境；1：外网测试环境；2：内网PRE环境；3：内网DEV环境
        IS_PUBLIC_VERSION=environmentType==0;
        if(TextUtils.isEmpty(wnsid)){
            throw new RuntimeException("wns id is empty!");
        }
        switch (environmentType){
            case 0:
                wnsCmd="pggsdk_release.bin";
                reportCmd="pggreport_release.bin";
                break;
            case 1:
                wnsCmd="pggsdk_stable_debug.bin";//外网测试环境
                reportCmd="pggreport_stable_debug.bin";//外网测试环境
                break;
            case 2:
                wnsCmd="pggsdk_pre.bin";
                reportCmd="pggreport_pre.bin";
                break;
            case 3:
                wnsCmd="pggsdk_dev.bin";
                reportCmd="pggreport_dev.bin";
                break;
        }
        // The SDK command is swapped only in environment 1 and only for this exact id. The report
        // command keeps its environment 1 value, so wnsCmd becomes pggsdk_realdbg.bin while
        // reportCmd stays pggreport_stable_debug.bin.
        if("YOUR_WNS_APP_ID".equals(wnsid) && environmentType == 1){
            wnsCmd="pggsdk_realdbg.bin";
        }
    }

    public String getWnsCmd(){
        return wnsCmd;
    }

    public String getReportCmd(){
        return reportCmd;
    }

    public static LiveSdkManager getInstance() {
        return Holder.instance;
    }

    /**
     * The class loader builds the instance the first time getInstance touches Holder, which gives
     * lazy and thread-safe creation without explicit locking.
     */
    private static class Holder {
        private static final LiveSdkManager instance = new LiveSdkManager();
    }

    /**
     * An id of 0 (WNSID_DEFAULT) means the id is read from the WNS_APP_ID manifest meta-data. If
     * that is absent or also 0, the call throws before anything is stored, so application and
     * WnsManager are left untouched. Example: initLiveSDK(0, app, data, true) with meta-data
     * WNS_APP_ID=123 starts WNS with 123.
     */
    public void initLiveSDK(int qgameAppId, Application application, IAppData appData, boolean isMainProcess) {
        if(qgameAppId == WNSID_DEFAULT){
            Bundle metaData = PackageUtils.getApplicationMetaInfo(application);
            if(metaData != null){
                qgameAppId = metaData.getInt("WNS_APP_ID", WNSID_DEFAULT);
            }
        }
        if(qgameAppId == WNSID_DEFAULT){
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }
        this.application = application;
        initWnsAndVolley(application, qgameAppId, appData, isMainProcess);
        LiveLog.d(TAG, "initLiveSDK begin with appid=", qgameAppId);
        LiveLog.d(TAG, "initLiveSDK end");
    }

    //初始化Wns
    public void initWnsAndVolley(Application application, int qgameAppId, IAppData appData, boolean isMainProcess) {
        // The main process and other processes use different WnsManager start methods. In both
        // cases the channel comes from the InstallChannel meta value.
        if (isMainProcess) {
            WnsManager.getInstance().initWnsAndVolley(application, qgameAppId, DeviceInfoUtil.getAppMetaValue(application, "InstallChannel"));
        } else {
            WnsManager.getInstance().initWnsAndVolleyInProcess(application, qgameAppId, DeviceInfoUtil.getAppMetaValue(application, "InstallChannel"));
        }
        // This default URL is applied after WnsManager is started, and setCgiUrl on this class can
        // replace it later.
        WnsManager.getInstance().setCgiUrl("https://cgi.example/cgi-bin/pgg_tp_async_fcgi");
        WnsManager.getInstance().setCmdChannelMap("wns_https", null);
        WnsManager.getInstance().setAppDataListener(appData);
        // Each call to this method passes a new dispatcher instance to addMessageDispatcher.
        WnsManager.getInstance().addMessageDispatcher(new WnsPushMessageDispatcher());
    }

    /**
     * Uses the same app id resolution and failure rule as initLiveSDK, but the caller supplies the
     * channel.
     */
    public void initLiveSDKWithChannel(int qgameAppId, Application application, IAppData appData, boolean isMainProcess,String channel) {
        if(qgameAppId == WNSID_DEFAULT){
            Bundle metaData = PackageUtils.getApplicationMetaInfo(application);
            if(metaData != null){
                qgameAppId = metaData.getInt("WNS_APP_ID", WNSID_DEFAULT);
            }
        }
        if(qgameAppId == WNSID_DEFAULT){
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }
        this.application = application;
        initWnsWithChannel(application, qgameAppId, appData, isMainProcess,channel);
        LiveLog.d(TAG, "initLiveSDK begin with appid=", qgameAppId);
        LiveLog.d(TAG, "initLiveSDK end");
    }

    //初始化Wns
    public void initWnsWithChannel(Application application, int qgameAppId, IAppData appData, boolean isMainProcess,String channel) {
        // Unlike initWnsAndVolley, this path sets no CGI URL and no command channel map.
        if (isMainProcess) {
            WnsManager.getInstance().initWns(application, qgameAppId, channel);
        } else {
            WnsManager.getInstance().initWnsInProcess(application, qgameAppId, channel);
        }
        WnsManager.getInstance().setAppDataListener(appData);
        WnsManager.getInstance().addMessageDispatcher(new WnsPushMessageDispatcher());
    }

    //设置WnsEvent Listener
    public void setWnsEventListener(IWnsEvent listener) {
        WnsManager.getInstance().setWnsEventListener(listener);
    }

    public void setWnsPushListener(IWnsPush listener) {
        WnsManager.getInstance().setWnsPushListener(listener);
    }

    public void setCgiUrl(String cgiUrl) {
        WnsManager.getInstance().setCgiUrl(cgiUrl);
    }

}
