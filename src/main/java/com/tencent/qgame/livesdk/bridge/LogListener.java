package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.util.LiveLog;

/** The game's receiver of the live SDK's log lines. */
public interface LogListener extends LiveLog.LiveLogListener {
}
