/*
 * STAND-IN, for running here only: the TXLive SDK's PCM audio player, a device that can't be had;
 * the buffers it is given are dropped.
 */
package com.tencent.rtmp.audio;

public class TXAudioPlayer {
    public void setAudioParam(int sampleRate, int channels, int bits) {
    }

    public void start(String source) {
    }

    public void setMute(boolean mute) {
    }

    public void play(byte[] pcm, long timestamp) {
    }

    public void stop() {
    }
}
