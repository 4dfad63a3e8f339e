package com.tencent.kof.timer;

import com.tencent.kof.handler.HideBarHandler;

import java.util.TimerTask;

/**
 * When its delay is over, asks the handler to hide the system bars again (message 2).
 */
public class HideTimerTask extends TimerTask {
    private final HideBarHandler handler;

    public HideTimerTask(HideBarHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(2);
    }
}
