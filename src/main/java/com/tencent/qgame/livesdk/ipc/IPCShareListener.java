/*
 * Callback receiving a ShareContent each time a share is requested.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.livesdk.webview.ShareContent;

public interface IPCShareListener {
    void share(ShareContent content);
}
