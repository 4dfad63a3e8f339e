/*
 * A ScreenGrabber with no capture of its own: every override goes through proxy(), which returns
 * whatever grabber was set last, so the grabber can be swapped between calls and each call reaches
 * the current one.
 */
package com.tencent.qgame.live.media.video;

import android.os.Handler;

import com.tencent.qgame.live.capture.ScreenGrabber;

/**
 * Forwards capture calls to the grabber the host app sets (IMediaEvent.setVideoRecorderProxy).
 * Each forwarded call throws NullPointerException until setScreenGrabber supplies one.
 */
public class VideoProxyRecorder extends ScreenGrabber {

    private ScreenGrabber screenGrabber;

    public void setScreenGrabber(ScreenGrabber screenGrabber) {
        // No null check here; a null grabber only shows up when a forwarded call runs.
        this.screenGrabber = screenGrabber;
    }

    @Override
    public boolean setup(int dispW, int dispH, int grabW, int grabH) {
        return proxy().setup(dispW, dispH, grabW, grabH);
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        proxy().setOnFrameAvailableListener(listener, handler);
    }

    @Override
    public boolean startGrabbing() {
        return proxy().startGrabbing();
    }

    @Override
    public boolean stopGrabbing() {
        return proxy().stopGrabbing();
    }

    @Override
    public void release() {
        proxy().release();
    }

    @Override
    public void captureFrame() {
        proxy().captureFrame();
    }

    @Override
    public int getCaptureWidth() {
        return proxy().getCaptureWidth();
    }

    @Override
    public int getCaptureHeight() {
        return proxy().getCaptureHeight();
    }

    /**
     * This check runs on every call, not once, so clearing the grabber makes the next call fail
     * with this message rather than a bare NullPointerException.
     */
    private ScreenGrabber proxy() {
        if (screenGrabber == null) {
            throw new NullPointerException("please setScreenGrabber proxy!");
        }
        return screenGrabber;
    }
}
