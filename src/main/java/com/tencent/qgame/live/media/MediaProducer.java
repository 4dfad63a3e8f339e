/*
 * Base class for audio and video producers. The two-argument constructor registers the producer
 * with a mixer, which it holds only weakly, and stores a required listener. Raw data enters
 * through rawDataToProduce and goes to the subclass's doProduce. Subclasses use the protected
 * helpers to add a track, write produced samples, and start or stop the mixer's shared count.
 * Exceptions thrown by the prepare and release listener callbacks are caught and logged.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public abstract class MediaProducer {
    public static enum MediaProducerType {
        VIDEO_PRODUCER,
        AUDIO_PRODUCER
    }

    final static String TAG = "MediaProducer";
    final static boolean DEBUG = true;

    protected int mTrackIndex;
    private MediaProducerListener mListener;
    WeakReference<MediaMixer> mWeakMixer;
    /**
     * Volatile, so a pause or resume made on one thread is seen by any thread that reads isPaused.
     */
    private volatile boolean mIsPaused;

    protected String myName() {
        return getClass().getSimpleName();
    }

    public MediaProducer() {
    }

    /**
     * The producer is registered with the mixer before the listener is checked. The mixer rejects
     * a second producer of the same type with IllegalArgumentException, and a null listener throws
     * NullPointerException.
     */
    public MediaProducer(MediaMixer mixer, MediaProducerListener listener) {
        mWeakMixer = new WeakReference<MediaMixer>(mixer);
        mixer.addMediaProducer(this);
        if (listener != null) {
            mListener = listener;
        } else {
            throw new NullPointerException("MediaEncoderListener is null");
        }
    }

    /**
     * Hook that runs after every doProduce call; the base version does nothing and returns false.
     */
    public boolean frameAvailableSoon() {
        return false;
    }

    public void pause() {
        mIsPaused = true;
    }

    public void resume() {
        mIsPaused = false;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    protected abstract void doProduce(ByteBuffer buffer, int size, Object param);

    public abstract MediaProducerType getType();

    protected abstract boolean prepare() throws Exception;

    void doPrepared() {
        if (DEBUG) LiveLog.i(TAG, getClass().getSimpleName(), " was prepared");
        if (mListener != null) {
            try {
                mListener.onProducePrepared(this);
            } catch (Exception ex) {
                LiveLog.e(TAG, "prepare:", ex);
            }
        }
    }

    public void start() {
        if (DEBUG) LiveLog.v(TAG, "Start producer:", getClass().getSimpleName());
    }

    public void stop() {
        if (DEBUG) LiveLog.v(TAG, "Stop producer:", getClass().getSimpleName());
    }

    protected void release() {
        if (DEBUG) LiveLog.d(TAG, "release:", getClass().getSimpleName());
        try {
            if (mListener != null) {
                mListener.onProduceStopped(this);
            }
        } catch (final Exception e) {
            LiveLog.e(TAG, "failed onProduceStopped", e);
        }
    }

    /**
     * If this start does not complete the mixer's count, blocks on the mixer's monitor until
     * another producer's start marks it started, waking at least every 100 ms to check. Returns
     * without waiting when there is no mixer reference or the mixer has been collected.
     */
    protected void startMediaMixer() throws InterruptedException {
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                if (!mixer.start()) {
                    synchronized (mixer) {
                        while (!mixer.isStarted())
                            mixer.wait(100);
                    }
                }
            }
            if (DEBUG) LiveLog.d(TAG, getClass().getSimpleName(), " startMediaMixer()");
        }
    }

    protected void stopMediaMixer() {
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                mixer.stop();
                if (DEBUG) LiveLog.d(TAG, getClass().getSimpleName(), " stopMediaMixer()");
            } else {
                LiveLog.w(TAG, getClass().getSimpleName(), " has no mixer!");
            }
        }
    }

    protected int addTrackToMixer(MediaFormat format) {
        // Producers built with the no-argument constructor have no mixer and get track 0; a mixer
        // that has been collected throws IllegalStateException.
        if (mWeakMixer == null) return 0;
        final MediaMixer mixer = mWeakMixer.get();
        if (mixer != null) {
            if (DEBUG) LiveLog.d(TAG, getClass().getSimpleName(), " addTrackToMixer()");
            mTrackIndex = mixer.addTrack(format);
        } else {
            throw new IllegalStateException("Mixer is unexpectedly null!");
        }
        return mTrackIndex;
    }

    protected void writeProducedDataToMixer(ByteBuffer buffer, Object tag) {
        // Without a mixer reference the data is silently dropped, but a collected mixer throws;
        // the index stored by addTrackToMixer selects the track.
        if (mWeakMixer != null) {
            final MediaMixer mixer = mWeakMixer.get();
            if (mixer != null) {
                mixer.writeSampleData(mTrackIndex, buffer, tag);
            } else {
                throw new IllegalStateException("Mixer is unexpectedly null!");
            }
        }
    }

    protected void signalEndOfInputStream() {
        if (DEBUG) LiveLog.d(TAG, getClass().getSimpleName(), " sending EOS to stop stream");
    }

    /**
     * Final, so every producer runs doProduce and then frameAvailableSoon, in that order.
     */
    public final void rawDataToProduce(ByteBuffer buffer, int size, Object params) {
        doProduce(buffer, size, params);
        frameAvailableSoon();
    }

    protected long getPTSUs() {
        // Microseconds derived from System.nanoTime, so timestamps are monotonic but have no fixed
        // epoch.
        return System.nanoTime() / 1000L;
    }

    public MediaMixer getMediaMixer() {
        return mWeakMixer.get();
    }

    public interface MediaProducerListener {
        void onProducePrepared(MediaProducer producer);

        void onProduceStopped(MediaProducer producer);
    }
}
