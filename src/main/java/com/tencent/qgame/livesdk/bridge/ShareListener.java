package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.ipc.IPCShareListener;

/** The game's share handler: the IPC share callback under the name the bridge gives it. */
public interface ShareListener extends IPCShareListener {
}
