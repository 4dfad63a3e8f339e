package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.ipc.IPCWebViewStatusListener;

/** The game's web window status callback (0 open, 1 closed, 2 small, 3 full screen, 4 hidden). */
public interface WebViewStatusChangedListener extends IPCWebViewStatusListener {
}
