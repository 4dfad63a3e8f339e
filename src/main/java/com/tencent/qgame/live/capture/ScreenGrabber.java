/*
 * Serves as the base for screen capture sources that hand raw frames to a listener. A caller
 * stores the listener together with a Handler for subclasses to use, then calls setup with the
 * display and target sizes before startGrabbing. Subclasses implement start, stop and release and
 * read the protected size fields and the handler. FrameFormat describes the layout of a delivered
 * buffer along with its timestamp.
 */
package com.tencent.qgame.live.capture;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

abstract public class ScreenGrabber {

    private static final String TAG = "ScreenGrabber";

    public static class FrameFormat {
        public int width;
        public int height;
        public int stride;
        public int format;

        /**
         * The constructor does not set these, so pts stays 0 and produced stays false until
         * something fills them.
         */
        public long pts;
        public boolean produced;

        public FrameFormat(int width, int height, int stride, int format) {
            this.width = width;
            this.height = height;
            this.stride = stride;
            this.format = format;
        }
    }

    public interface OnFrameAvailableListener {
        /**
         * on frame captured.
         * @param frame the frame data
         * @param format the frame format
         */
        void onFrameAvailable(ByteBuffer frame, FrameFormat format);
    }

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mGrabWidth;
    protected int mGrabHeight;
    protected OnFrameAvailableListener mListener;
    /**
     * Volatile, so other threads see a handler that was replaced here.
     */
    protected volatile Handler mHandler;

    /**
     * A non-null handler is kept as given, because its looper always matches. With a null handler,
     * a new Handler is bound to the calling thread's looper, and a thread without a looper throws.
     * The listener is assigned before that check, so it stays set even when the call throws.
     */
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;
        Looper looper = null;
        if (null != handler) {
            looper = handler.getLooper();
        } else {
            looper = Looper.myLooper();
        }
        if (null == looper) {
            throw new IllegalArgumentException("handler is null but the current thread is not a looper");
        }
        if (null == mHandler || mHandler.getLooper() != looper) {
            mHandler = new Handler(looper);
        }
    }

    /**
     * All four sizes must be positive. If any is zero or negative, nothing changes, the previous
     * sizes stay, and the method returns false.
     */
    public boolean setup(int dispW, int dispH, int grabW, int grabH) {
        boolean ret = true;
        if (dispW > 0 && dispH > 0 && grabW > 0 && grabH > 0) {
            mScreenWidth = dispW;
            mScreenHeight = dispH;
            mGrabWidth = grabW;
            mGrabHeight = grabH;
            LiveLog.d(TAG, "Setup: grab screen ", dispW, "x", dispH, " to ", mGrabWidth, "x", mGrabHeight);
        } else {
            LiveLog.e(TAG, "Screen size or grab size invalid!");
            ret = false;
        }
        return ret;
    }

    /**
     * start grabbing, need setup first
     */
    abstract public boolean startGrabbing();

    abstract public boolean stopGrabbing();

    abstract public void release();

    /**
     * Does nothing in this base class.
     */
    public void captureFrame() {
    }

    /**
     * Returns the grab size, not the screen size, and is 0 until a setup call succeeds.
     */
    public int getCaptureWidth() {
        return mGrabWidth;
    }

    public int getCaptureHeight() {
        return mGrabHeight;
    }
}
