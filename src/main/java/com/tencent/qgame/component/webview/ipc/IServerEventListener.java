package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

/**
 * 服务端观察者接口
 */

public interface IServerEventListener {
    /**
     * 处理客户端的注册服务
     */
    void onRegisterService();

    /**
     * 处理客户端的反注册服务
     */
    void onUnRegisterService();

    /**
     * 接收到客户端请求
     *
     * @param cmd  cmd
     * @param data data
     */
    void onClientRequest(String cmd, Bundle data);

    /**
     * 客户端死亡
     */
    void onClientDied();
}
