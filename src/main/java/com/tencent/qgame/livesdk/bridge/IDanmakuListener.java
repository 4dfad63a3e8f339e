package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.DanmakuLoader;

/** Loaded comments, as the live core's comment loader hands them on. */
public interface IDanmakuListener extends DanmakuLoader.DanmakuLoadListener {
}
