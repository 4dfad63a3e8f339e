/*
 * Gives the web view component fixed app identity strings and runtime details about the device and
 * network. Debug mode is the inverse of LiveSdkManager.IS_PUBLIC_VERSION. Each non-empty string
 * from getExtraUA and getNetWorkTypeString starts with a space.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.netinfo.NetInfoUtil;
import com.tencent.qgame.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.live.LiveSdkManager;

public class WebviewAppSetting implements AppSettingInterface {
    @Override
    public boolean isDebugVersion() {
        return !LiveSdkManager.IS_PUBLIC_VERSION;
    }

    @Override
    public String getProcessName() {
        return " qgame";
    }

    @Override
    public String getSubVersion() {
        return "1.6.0";
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(1);
    }

    @Override
    public String getAppName() {
        return "com.tencent.qgamekit";
    }

    @Override
    public String getExtraUA() {
        // The result is always " IMEI/" followed by whatever DeviceInfoUtil returns for the
        // application context.
        String extraUA = "";
        String imei = " IMEI/" + DeviceInfoUtil
                .getIMEI(LiveSdkManager.getInstance().getApplication().getApplicationContext());
        extraUA += imei;
        return extraUA;
    }

    @Override
    public String getNetWorkTypeString() {
        String netType = "";
        // Wi-Fi is checked first, so if both Wi-Fi and mobile report a connection, the result is "
        // NetType/WIFI".
        if (NetInfoUtil.isWifiConn(LiveSdkManager.getInstance().getApplication())) {
            netType = " NetType/WIFI";
        } else if (NetInfoUtil.isMobileConn(LiveSdkManager.getInstance().getApplication())) {
            // Mobile codes 0, 1 and 2 map to 2G, 3G and 4G, and -1 and 3 give UNKNOWN. Any other
            // code, or having neither connection, leaves the empty string.
            switch (NetInfoUtil.getMobileInfo(LiveSdkManager.getInstance().getApplication())) {
                case 0:
                    netType = " NetType/2G";
                    break;
                case 1:
                    netType = " NetType/3G";
                    break;
                case 2:
                    netType = " NetType/4G";
                    break;
                case -1:
                case 3:
                    netType = " NetType/UNKNOWN";
                    break;
                default:
                    break;
            }
        }
        return netType;
    }

    @Override
    public String getChannelName() {
        // Reads the channel name stored under the key "InstallChannel".
        String channel = DeviceInfoUtil.getChannelName(
                LiveSdkManager.getInstance().getApplication(), "InstallChannel");
        return channel;
    }

    @Override
    public boolean isColorLevel() {
        return false;
    }
}
