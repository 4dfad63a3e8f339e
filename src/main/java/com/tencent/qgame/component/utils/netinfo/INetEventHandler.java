package com.tencent.qgame.component.utils.netinfo;

/**
 * Told when the device goes on or off the network.
 */
public interface INetEventHandler {
    void onNetChangeEvent(boolean connected);
}
