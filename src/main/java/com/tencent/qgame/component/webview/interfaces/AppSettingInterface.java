package com.tencent.qgame.component.webview.interfaces;

/**
 * The host app's settings that the web view component reads.
 */
public interface AppSettingInterface {
    String getChannelName();

    String getAppName();

    String getVersionCode();

    String getSubVersion();

    boolean isDebugVersion();

    /** Empty when there is no network. */
    String getNetWorkTypeString();

    boolean isColorLevel();

    /** Added to the web view's user agent. */
    String getExtraUA();

    String getProcessName();
}
