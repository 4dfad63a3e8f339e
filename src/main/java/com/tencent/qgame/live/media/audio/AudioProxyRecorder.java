/*
 * Recorder that forwards setup, start, stop, release, reset and doAudioRecord to an inner recorder
 * set through setAudioRecorder. Calling any of these before that throws NullPointerException.
 * Calls it does not override, such as pause, resume and prepare, run the base behaviour on the
 * proxy itself.
 */
package com.tencent.qgame.live.media.audio;

public class AudioProxyRecorder extends AudioBaseRecorder {

    private AudioBaseRecorder audioRecorder;

    public AudioBaseRecorder getAudioRecorder() {
        return audioRecorder;
    }

    public void setAudioRecorder(AudioBaseRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public void setup() {
        if (isSetProxy()) {
            audioRecorder.setup();
        }
    }

    @Override
    public void start() {
        if (isSetProxy()) {
            audioRecorder.start();
        }
    }

    @Override
    public void stop() {
        if (isSetProxy()) {
            audioRecorder.stop();
        }
    }

    @Override
    public void release() {
        if (isSetProxy()) {
            audioRecorder.release();
        }
    }

    @Override
    public void reset() {
        if (isSetProxy()) {
            audioRecorder.reset();
        }
    }

    @Override
    public void doAudioRecord() {
        if (isSetProxy()) {
            audioRecorder.doAudioRecord();
        }
    }

    /**
     * Never returns false: it either throws or returns true, so the checks above act only to raise
     * the exception.
     */
    private boolean isSetProxy() {
        if (audioRecorder == null) {
            throw new NullPointerException("please setAudioRecorder proxy!");
        }
        return true;
    }

}
