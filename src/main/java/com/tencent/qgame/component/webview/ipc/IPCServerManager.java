/*
 * Relays events from the web process service to registered observers and forwards app push events
 * back to that service. WebProcessService calls the onClient methods from its worker thread. Each
 * one logs through the shared plugin client and then calls every observer in registration order.
 * onPushEvent goes instead to the single push listener, which the service sets when it is created
 * and clears when it is destroyed.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务端管理器
 */

public class IPCServerManager {

    private static final String TAG = IPCServerManager.class.getSimpleName();

    /**
     * Taken from WebViewManager once, when the singleton is built; every dispatch method logs
     * through its mLog, so it has to be non-null by the first dispatch.
     */
    protected WebViewPluginClient webviewClient;
    /**
     * Holds only one listener at a time: a later set replaces the earlier one, and setting null
     * turns push forwarding off.
     */
    private IPushEventListener pushEventListener;

    /**
     * The instance is built on the first getInstance call, and the JVM's class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final IPCServerManager instance = new IPCServerManager();
    }

    /**
     * A copy-on-write list lets observers register or unregister from inside a callback; each
     * dispatch loop walks the snapshot taken when it started.
     */
    private CopyOnWriteArrayList<IServerEventListener> mObservers;

    private IPCServerManager() {
        webviewClient = WebViewManager.getInstance().getClient();
        mObservers = new CopyOnWriteArrayList<>();
    }

    public void setPushEventListener(IPushEventListener pushEventListener) {
        this.pushEventListener = pushEventListener;
    }

    public static IPCServerManager getInstance() {
        return Holder.instance;
    }


    /**
     * 注册观察者
     *
     * @param listener 观察者
     */
    public void registerObserver(IServerEventListener listener) {
        // Null and duplicate listeners are ignored, so an observer registered twice is still
        // called once per event.
        if (listener != null && !mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    /**
     * 反注册观察者
     *
     * @param listener 观察者
     */
    public void unRegisterObserver(IServerEventListener listener) {
        if (listener != null && mObservers.contains(listener)) {
            mObservers.remove(listener);
        }
    }


    public void onClientRegisterService() {
        dispatchRegisterService();
    }

    public void onClientUnRegisterService() {
        dispatchUnRegisterService();
    }

    public void onClientRequest(String cmd, Bundle data) {
        dispatchClientRequest(cmd, data);
    }

    public void onClientDied() {
        dispatchClientDied();
    }

    /**
     * The packet carries the command under "cmd" and the payload under "response"; for example,
     * cmd "c" with bundle b gives {cmd: "c", response: b}.
     */
    public Bundle buildIPCPushPacket(String cmd, Bundle bundle) {
        Bundle data = new Bundle();
        data.putString("cmd", cmd);
        data.putBundle("response", bundle);
        return data;
    }

    /**
     * The data is dropped silently when no listener is set, for example while no service instance
     * is alive.
     */
    public void onPushEvent(Bundle data) {
        if (null != pushEventListener) {
            pushEventListener.onPushEvent(data);
        }
    }

    /**
     * 派发客户端请求注册服务to所有观察者
     */
    private void dispatchRegisterService() {
        webviewClient.mLog.d(TAG, "dispatchRegisterService");
        for (IServerEventListener observer : mObservers) {
            observer.onRegisterService();
        }
    }

    /**
     * 派发客户端请求反注册服务to所有观察者
     */
    private void dispatchUnRegisterService() {
        webviewClient.mLog.d(TAG, "dispatchUnRegisterService");
        for (IServerEventListener observer : mObservers) {
            observer.onUnRegisterService();
        }
    }

    /**
     * 派发客户端请求to所有观察者
     *
     * @param cmd  cmd
     * @param data data
     */
    private void dispatchClientRequest(String cmd, Bundle data) {
        webviewClient.mLog.d(TAG, "dispatchClientRequest");
        for (IServerEventListener observer : mObservers) {
            observer.onClientRequest(cmd, data);
        }
    }

    /**
     * 派发客户端死亡to所有观察者
     */
    private void dispatchClientDied() {
        webviewClient.mLog.d(TAG, "dispatchClientDied");
        for (IServerEventListener observer : mObservers) {
            observer.onClientDied();
        }
    }


}
