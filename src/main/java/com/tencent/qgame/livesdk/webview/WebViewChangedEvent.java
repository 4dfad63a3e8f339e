package com.tencent.qgame.livesdk.webview;

/** Posted on the RxBus when a page asks for a small window (2), full screen (3) or hiding (4). */
public class WebViewChangedEvent {
    private final int webViewStatus;

    public WebViewChangedEvent(int webViewStatus) {
        this.webViewStatus = webViewStatus;
    }

    public int getWebViewStatus() {
        return webViewStatus;
    }
}
