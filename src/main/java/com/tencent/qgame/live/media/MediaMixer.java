/*
 * Coordinates at most one video producer and one audio producer feeding a concrete mixer. prepare
 * and startMixing drive the registered producers in turn, and each producer then reports back
 * through start. Once every registered producer has done so, the mixer becomes started, calls
 * onStarted and wakes any threads waiting on it. stop counts back down and calls onStopped at
 * zero.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class MediaMixer {
    private static final String TAG = "MediaMixer";
    private static final boolean DEBUG = true;
    private MediaProducer mVideoProducer;
    private MediaProducer mAudioProducer;
    private int mStartedCount = 0;
    private int mProducerCount = 0;
    private boolean mIsStarted = false;

    /**
     * The default ignores the listener.
     */
    public void setMixingListener(QCloudLiveMediaMixer.LiveMediaMixingListener listener) {
    }

    public MediaMixer() {
        mStartedCount = 0;
        mProducerCount = 0;
        mIsStarted = false;
    }

    public abstract int addTrack(MediaFormat format);

    public abstract void writeSampleData(int trackIndex, ByteBuffer byteBuf, Object tag);

    protected abstract void onStarted();

    protected abstract void onStopped();

    /**
     * Need call at starting the media mixer
     */
    public void prepare() throws Exception {
        // Video is prepared before audio; the first failed prepare throws IOException, which
        // leaves the remaining producer unprepared.
        if (mVideoProducer != null) {
            if (!mVideoProducer.prepare()) {
                throw new IOException("视频采集功能初始化失败");
            }
            mVideoProducer.doPrepared();
        }
        if (mAudioProducer != null) {
            if (!mAudioProducer.prepare()) {
                throw new IOException("音频采集功能初始化失败");
            }
            mAudioProducer.doPrepared();
        }
        if (DEBUG) LiveLog.d(TAG, "MediaMixer prepared");
    }

    public void startMixing() {
        if (mVideoProducer != null) {
            mVideoProducer.start();
        }
        if (mAudioProducer != null) {
            mAudioProducer.start();
        }
        if (DEBUG) LiveLog.d(TAG, "MediaMixer start...");
    }

    public void stopMixing() {
        // Stop order is the reverse of start order: audio first, then video.
        if (mAudioProducer != null) {
            mAudioProducer.stop();
        }
        if (mVideoProducer != null) {
            mVideoProducer.stop();
        }
    }

    public final synchronized boolean isStarted() {
        return mIsStarted;
    }

    void addMediaProducer(MediaProducer producer) {
        // A null producer is ignored, and any non-video type takes the audio slot. Adding a second
        // producer for a slot that is already taken throws.
        if (producer != null) {
            if (MediaProducer.MediaProducerType.VIDEO_PRODUCER == producer.getType()) {
                if (mVideoProducer != null)
                    throw new IllegalArgumentException("Video encoder already added.");
                mVideoProducer = producer;
            } else {
                if (mAudioProducer != null)
                    throw new IllegalArgumentException("Audio encoder already added.");
                mAudioProducer = producer;
            }
            mProducerCount = (mVideoProducer != null ? 1 : 0)
                    + (mAudioProducer != null ? 1 : 0);
        }
    }

    public synchronized boolean start() {
        mStartedCount++;
        if (DEBUG) LiveLog.v(TAG, "After Start():mStartedCount=", mStartedCount);
        // Example: with video and audio registered, the first start leaves the count at 1 and
        // returns false. The second start brings it to 2, marks the mixer started, and notifyAll
        // wakes any producer waiting in startMediaMixer. With no producers registered, the mixer
        // never starts.
        if ((mProducerCount > 0) && (mStartedCount == mProducerCount)) {
            mIsStarted = true;
            onStarted();
            notifyAll();
            if (DEBUG) LiveLog.v(TAG, "MediaMixer started.");
        }
        return mIsStarted;
    }

    public synchronized void stop() {
        mStartedCount--;
        if (DEBUG) LiveLog.v(TAG, "After Stop():mStartedCount=", mStartedCount);
        // The mixer stops when the count falls back to zero, e.g. after both producers of a
        // two-producer mixer have called stop.
        if ((mProducerCount > 0) && (mStartedCount == 0)) {
            mIsStarted = false;
            onStopped();
            if (DEBUG) LiveLog.v(TAG, "MediaMixer stopped.");
        }
    }
}
