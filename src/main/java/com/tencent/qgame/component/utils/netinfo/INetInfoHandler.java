package com.tencent.qgame.component.utils.netinfo;

import android.net.NetworkInfo;

/**
 * Told when the connection changes, with the network now active (null: none).
 */
public interface INetInfoHandler {
    void onNetworkChanged(NetworkInfo activeNetwork);
}
