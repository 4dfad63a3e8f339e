package com.tencent.qgame.livesdk.webview;

/** Posted on the RxBus when a page goes back in the in-game web window. */
public class PopBackEvent {
}
