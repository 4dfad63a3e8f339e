/*
 * Callbacks that IPCClientManager calls on each registered observer for responses, pushes and
 * connection changes.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

public interface IClientEventListener {
    
    public void onResponse(Bundle data);
    
    public void onBindedToService();
    
    public void onPushMsg(Bundle bundle);
    
    public void onDisconnectWithService();
    
    public void onServiceDied();
}
