/*
 * Callbacks for two events: a finished login and a logout.
 */
package com.tencent.qgame.livesdk.webview;

public interface LoginListener {
    void onLoginFinished();

    void onLogout();
}
