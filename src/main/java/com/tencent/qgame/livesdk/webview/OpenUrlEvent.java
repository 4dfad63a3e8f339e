package com.tencent.qgame.livesdk.webview;

/** Posted on the RxBus when a page opens another URL in the in-game web window. */
public class OpenUrlEvent {
    private final String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
