/*
 * Receives pushed start, end and pause events; start and end carry an int code with text.
 */
package com.tencent.qgame.livesdk.ipc;

/**
 * 主播端进程收到服务端进程主动推送
 */
public interface IPCPushListener {
    void onPushStartLive(int code, String msg);

    void onPushEndlLive(int code, String title, String des);

    // 通知暂停
    void onPushPauseLive();
}
