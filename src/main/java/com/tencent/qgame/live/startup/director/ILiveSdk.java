package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.report.ILiveReport;

/**
 * The app that hosts the live SDK, as LiveManager.initStateMachine takes it.
 */
public interface ILiveSdk {
    String getGameId();

    ILiveReport getLiveReportListener();
}
