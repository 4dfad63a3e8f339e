/*
 * Callback through which IPCServerManager hands app push data to its single registered listener.
 */
package com.tencent.qgame.component.webview.ipc;

import android.os.Bundle;

public interface IPushEventListener {
    void  onPushEvent(Bundle data);
}
