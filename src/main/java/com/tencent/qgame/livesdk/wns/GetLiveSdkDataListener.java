/*
 * Supplies the request layer with per-request client data: an SAppInfo describing the SDK build
 * and device, a SUidSession built from the current account, and the command name to send under.
 * Each call to getAppInfo or getUidSession builds a fresh object, so heap figures and account
 * fields reflect the moment of the request.
 */
package com.tencent.qgame.livesdk.wns;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class GetLiveSdkDataListener implements IAppData {

    @Override
    public Object getAppInfo(String s) {
        SAppInfo app = new SAppInfo();
        app.version_code = 1L;
        // The version code, version name, platform and terminal type are fixed literals. They
        // change only when they are edited here.
        app.version_name = "1.6.0";
        app.platform = 1;
        app.imei = DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication());
        app.terminal_type = 1;
        app.egame_id = LiveBroadcastManager.instance().getGameID();
        app.ext_info = new HashMap<>();
        // Heap sizes are in bytes and are sampled at the moment of this call.
        app.ext_info.put("max_heap", String.valueOf(Runtime.getRuntime().maxMemory()));
        app.ext_info.put("free_heap", String.valueOf(Runtime.getRuntime().freeMemory()));
        app.ext_info.put("osVersion", Build.VERSION.SDK);
        app.ext_info.put("brand", Build.BRAND);
        app.ext_info.put("model", Build.MODEL);

        if (!TextUtils.isEmpty(s)) {
            //结束直播时，设置区间信息
            if (s.equals("pgg_qcloud_live_on_off_svr.live_end")) {
                // Only the live-end command carries stats. The string is read and attached as
                // end_stat, and then clearStatString is called. Nothing is added when the string
                // is null.
                String liveStatString = LiveMonitor.getInstance().getStatString();
                if (liveStatString != null) {
                    LiveLog.d("live extInfo=", liveStatString);
                    app.ext_info.put("end_stat", liveStatString);
                    LiveMonitor.getInstance().clearStatString();
                }
            }
        }

        return app;
    }

    @Override
    public Map<String, String> getHeader() {
        return null;
    }

    @Override
    public Object getUidSession() {
        // Account data is refreshed before any field is read, so the session holds the openid and
        // token obtained by that refresh.
        AccountManager.getInstance().updateAccount();
        SUidSession session = new SUidSession();
        // The uid is 0 when no user profile has been loaded yet.
        session.uid = LiveDataManager.getInstance().mUserProfile != null ? LiveDataManager.getInstance().mUserProfile.uid : 0L;
        session.openid = AccountManager.getInstance().getOpenId();
        session.access_token = AccountManager.getInstance().getAccessToken();
        session.login_type = AccountManager.getInstance().getLoginType();
        session.appid = AccountManager.getInstance().getAppId();
        session.user_type = 4;
        return session;
    }

    @Override
    public String getWnsCmd(String cmd) {
        // Only the report command maps to the separate report cmd. Every other command, and an
        // empty one, gets the general cmd.
        if (!TextUtils.isEmpty(cmd) && cmd.equals("pgg_qcloud_live_manage_mt_svr.report")) {
            return LiveSdkManager.getInstance().getReportCmd();
        }
        return LiveSdkManager.getInstance().getWnsCmd();
    }
}
