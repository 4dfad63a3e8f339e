/*
 * Feeds screen frames to a MediaMixer as I420 at a steady rate, using its own HandlerThread.
 * doProduce copies each incoming frame into mBufferCopy. The first frame starts a
 * MSG_FRAME_AVAILABLE loop that converts the latest copy once per new frame and writes it with the
 * frame's time stamp, or rewrites the previous YUV output with a fresh time stamp when no new
 * frame has come. start, stop, pause and resume only post messages, so starting and stopping the
 * mixer, conversion and pause frames all run on that thread. While paused, a separate loop writes
 * mPausedBuffer, which initPausedMode builds.
 */
package com.tencent.qgame.live.media.video;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.WeakReferenceHandler;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 获取视频画面提供给MediaMixer
 */
public class RawVideoRecorder extends MediaProducer implements Handler.Callback {

    private static final String TAG = "RawVideoRecorder";

    /**
     * Message codes handled by handleMessage on mThread.
     */
    protected static final int MSG_START_RECORDING = 1;

    protected static final int MSG_STOP_RECORDING = 2;

    protected static final int MSG_FRAME_AVAILABLE = 3;

    protected static final int MSG_PAUSED_FRAME = 4;

    protected static final int MSG_RESUME_FRAME = 5;

    private static final String VIDEO_MIME = "video/avc";

    /**
     * These starting values are replaced in the constructor from the configured frame rate.
     */
    private int mFrameInterval = 50;
    private int mPausedInterval = mFrameInterval * 2;
    private Handler mHandler;
    private volatile boolean mIsCapturing;
    /**
     * A boxed Long, so null can mean that the time base is not set; start clears it.
     */
    private Long mStartTime;
    private long mPrevPTS;
    private ByteBuffer mYUVBuffer;
    /**
     * Counts how many times the last output was rewritten since the last new frame.
     */
    private int mRepeatFrameCount;
    private boolean mMixerStarted;

    /**
     * Written by initPausedMode on the caller's thread and read by the pause loop on mThread.
     */
    private volatile ByteBuffer mPausedBuffer;

    public IMediaEvent mediaEvent;

    ScreenGrabber.FrameFormat mFrameFormat;

    private ByteBuffer mBufferCopy;

    final HandlerThread mThread;

    public RawVideoRecorder(MediaMixer mixer, MediaProducerListener listener) {
        super(mixer, listener);
        int framerate = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), LiveSdkManager.getInstance().getApplication().getApplicationContext()).liveFrameRate;
        // liveFrameRate must be positive. For example, 20 fps gives 50 ms and a paused interval of
        // 75 ms, while 100 fps gives 10 ms, which is clamped to 16 ms and gives a paused interval
        // of 24 ms.
        mFrameInterval = 1000 / framerate;
        if (mFrameInterval < 16) {
            mFrameInterval = 16;
        }
        mPausedInterval = (int)(mFrameInterval * 1.5f);

        mThread = new HandlerThread(myName());
        mThread.start();
        // getLooper waits until the thread has made its looper.
        mHandler = new WeakReferenceHandler(mThread.getLooper(), this);
        mediaEvent = LiveManager.getInstance().mediaEvent;
    }

    @Override
    protected boolean prepare() throws Exception {
        mPausedBuffer = null;
        mYUVBuffer = null;
        mBufferCopy = null;
        mMixerStarted = false;
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, VIDEO_MIME);
        addTrackToMixer(format);
        return true;
    }

    @Override
    public MediaProducerType getType() {
        return MediaProducerType.VIDEO_PRODUCER;
    }

    @Override
    protected long getPTSUs() {
        long result;
        if (mStartTime == null) {
            result = 0L;
            mPrevPTS = 0;
            mStartTime = SystemClock.uptimeMillis();
        } else {
            result = SystemClock.uptimeMillis() - mStartTime;
            if (result <= mPrevPTS) {
                LiveLog.w(TAG, String.format(Locale.US, "Video PTS %d not increment, fix it to %d", result, mPrevPTS + 1));
                result = mPrevPTS + 1;
            }
            mPrevPTS = result;
        }

        return result;
    }

    @Override
    public void start() {
        super.start();
        // Cleared before the start message is posted, so the first time stamp after start is 0.
        mStartTime = null;
        Message.obtain(mHandler, MSG_START_RECORDING).sendToTarget();
    }

    @Override
    public void stop() {
        super.stop();
        // The handler drops all pending messages before releasing, so no frame or pause tick runs
        // after the stop.
        mHandler.sendEmptyMessage(MSG_STOP_RECORDING);
        LiveLog.d(TAG, "send MSG_STOP_RECORDING...");
    }

    @Override
    protected void release() {
        super.release();
        LiveLog.d(TAG, "RawVideoRecorder.release()");
        // Clearing the flag makes doProduce ignore frames and stops the frame loop from
        // rescheduling itself.
        mIsCapturing = false;
        if (mMixerStarted) {
            stopMediaMixer();
        }
    }

    @Override
    protected void doProduce(ByteBuffer buffer, int code, Object extra) {
        if (mIsCapturing) {
            mFrameFormat = (ScreenGrabber.FrameFormat)extra;
            mFrameFormat.pts = getPTSUs();
            if (mBufferCopy == null) {
                mBufferCopy = ByteBuffer.allocateDirect(buffer.capacity());
                mHandler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
            }
            // Copies the caller's buffer, which the loop converts on its next tick.
            synchronized (this) {
                // A duplicate leaves the caller's position and limit untouched, and rewind copies
                // the whole buffer from its start.
                ByteBuffer src = buffer.duplicate();
                src.rewind();
                mBufferCopy.clear();
                mBufferCopy.put(src);
                mBufferCopy.rewind();
            }
        } else {
            LiveLog.w(TAG, "RawVideoProducer not started");
        }
    }

    @Override
    public void pause() {
        super.pause();
        mHandler.sendEmptyMessage(MSG_PAUSED_FRAME);
    }

    @Override
    public void resume() {
        super.resume();
        mHandler.sendEmptyMessage(MSG_RESUME_FRAME);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_RECORDING:
                // Ignores a repeated start while already capturing.
                if (!mIsCapturing) {
                    mIsCapturing = true;
                    try {
                        startMediaMixer();
                        // Set only when startMediaMixer returns normally; release checks it before
                        // stopping the mixer.
                        mMixerStarted = true;
                    } catch (InterruptedException e) {
                        LiveLog.e(TAG, e.getMessage(), e);
                    }
                }
                break;
            case MSG_STOP_RECORDING:
                msg.getTarget().removeCallbacksAndMessages(null);
                LiveLog.d(TAG, "Remove all callbacks and messages");
                if (!mIsCapturing) {
                    LiveLog.d(TAG, this.getClass().getSimpleName(), " was already stopped");
                } else {
                    release();
                }
                break;
            case MSG_FRAME_AVAILABLE:
                if (mIsCapturing && mFrameFormat != null) {
                    if (mYUVBuffer == null) {
                        // An I420 frame takes 1.5 bytes per pixel, rounded. For example, 720 by
                        // 1280 needs 1,382,400 bytes.
                        mYUVBuffer = ByteBuffer.allocateDirect((int) (mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f));
                    }
                    // While paused the loop is not rescheduled; MSG_RESUME_FRAME starts it again.
                    if (!isPaused()) {
                        long ts = SystemClock.uptimeMillis();
                        // produced is false only when a new frame has arrived since the last tick.
                        if (!mFrameFormat.produced) {
                            mFrameFormat.produced = true;
                            mRepeatFrameCount = 0;
                            // 4: RGB565, 1: ARGB
                            synchronized (this) {
                            if (4 == mFrameFormat.format && mediaEvent != null) {
                                mediaEvent.RGB565ToI420(mBufferCopy, mYUVBuffer, mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride, true);
                            } else if (1 == mFrameFormat.format && mediaEvent != null) {
                                mediaEvent.ARGBToI420(mBufferCopy, mYUVBuffer, mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride);
                            } else {
                                LiveLog.w(TAG, "Pixel format ", mFrameFormat.format, " can't supported, should not reach here!!!");
                            }
                            }
                            writeProducedDataToMixer(mYUVBuffer, mFrameFormat.pts);
                        } else {
                            // No new frame has arrived, so the last YUV output is written again
                            // with a current time stamp to keep the output rate.
                            writeProducedDataToMixer(mYUVBuffer, getPTSUs());
                            // The post-increment makes the warning fire once, on the 61st repeat
                            // since the last new frame.
                            if ((mRepeatFrameCount++) == 60) {
                                LiveLog.w(TAG, "Repeat frames too much!");
                            }
                        }
                        long cost = SystemClock.uptimeMillis() - ts;
                        // The conversion time is subtracted from the delay; for example, a 50 ms
                        // interval and a 12 ms cost schedule the next tick after 38 ms.
                        msg.getTarget().sendEmptyMessageDelayed(MSG_FRAME_AVAILABLE, mFrameInterval - cost);
                    }
                }
                break;
            case MSG_PAUSED_FRAME:
                // Reschedules itself only while still paused, writing the paused frame every
                // mPausedInterval.
                if (isPaused()) {
                    writeProducedDataToMixer(mPausedBuffer, getPTSUs());
                    msg.getTarget().sendEmptyMessageDelayed(MSG_PAUSED_FRAME, mPausedInterval);
                }
                break;
            case MSG_RESUME_FRAME:
                // Both pending loops are removed before the frame loop is restarted immediately,
                // so only one loop runs.
                msg.getTarget().removeMessages(MSG_PAUSED_FRAME);
                msg.getTarget().removeMessages(MSG_FRAME_AVAILABLE);
                msg.getTarget().sendEmptyMessage(MSG_FRAME_AVAILABLE);
                break;
            default:
                break;
        }
        return true;
    }

    public boolean isPausedModeInited() {
        return mPausedBuffer != null;
    }

    /**
     * Needs mFrameFormat, so at least one frame must have arrived first; only the first call
     * builds the buffer. Without a bitmap the buffer is allocated but not filled.
     */
    public void initPausedMode(Bitmap bitmap) {
        if (mPausedBuffer == null) {
            mPausedBuffer = ByteBuffer.allocateDirect((int)(mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f));
            // If specified a privacy bitmap, try to create pause buffer with privacy frame
            if (bitmap != null) {
                // Two bytes per pixel, matching an RGB565 bitmap.
                ByteBuffer rgb565Buffer = ByteBuffer.allocateDirect(mFrameFormat.width * mFrameFormat.height * 2);
                // Base on width/height of recorder
                if (bitmap.getWidth() != mFrameFormat.width || bitmap.getHeight() != mFrameFormat.height) {
                    // This scales the bitmap to the recorder size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, mFrameFormat.width, mFrameFormat.height, true);
                    LiveLog.d(TAG, "Privacy bitmap size not match so scale it");
                }
                // copyPixelsToBuffer copies the bitmap's raw pixels as they are, with no format
                // conversion.
                bitmap.copyPixelsToBuffer(rgb565Buffer);
                if (mediaEvent != null) {
                    mediaEvent.RGB565ToI420(rgb565Buffer, mPausedBuffer, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), false);
                }
                LiveLog.d(TAG, "Create privacy mode YUV buffer");
            }
        }
    }

    /**
     * Messages sent to this handler are processed on mThread through handleMessage.
     */
    public final Handler getHandler() {
        return mHandler;
    }
}
