/*
 * Lifecycle hooks driven by MixerProduceManager: setup on init, start, stop, and reset on clear.
 */
package com.tencent.qgame.live.media.audio;

public interface IPCApolloEvent {
    void setup();
    void start();
    void stop();
    void reset();
}
