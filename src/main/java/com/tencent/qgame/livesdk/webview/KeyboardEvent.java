package com.tencent.qgame.livesdk.webview;

/** Posted on the RxBus when the soft keyboard's height changes. */
public class KeyboardEvent {
    private final int keyboardHeight;

    public KeyboardEvent(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
