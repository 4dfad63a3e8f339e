package com.tencent.qgame.component.webview.interfaces;

/**
 * The host app's error and cost reporting.
 */
public interface ReportInterface {
    void reportError(String eventID, int type, int errorCode, String msg, long extra1, int extra2);

    void reportEventCost(String eventID, int acc, long cost, long extra1, long extra2);
}
