/*
 * Plain microphone recorder: on AudioThread it opens an AudioRecord from getAudioRecord, reads PCM
 * in chunks of up to 2048 bytes, and hands each chunk with its timestamp to the producer pipeline
 * until stop is requested.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioRecord;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 普通音频采集
 */

public class RawAudioRecorder extends AudioBaseRecorder {
    private static final String TAG = "RawAudioRecorder";

    public RawAudioRecorder(MediaMixer mediaMixer, MediaProducer.MediaProducerListener listener) {
        super(mediaMixer,listener);
    }

    @Override
    public void doAudioRecord() {
        LiveLog.d(TAG, "doAudioRecord");
        final AudioRecord audioRecord = getAudioRecord();
        if (audioRecord!=null) {
            try {
                // AudioThread sets mIsCapturing before this runs; if release has already cleared
                // it, nothing is read and the record is still released below.
                if (mIsCapturing) {
                    LiveLog.d(TAG, "AudioThread:start audio recording");
                    ByteBuffer buf = ByteBuffer.allocateDirect(TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT);
                    int readBytes;
                    audioRecord.startRecording();
                    try {
                        // Loops until stop raises mRequestStop or release clears mIsCapturing.
                        for (; mIsCapturing && !mRequestStop; ) {
                            // read audio data from internal mic
                            ((Buffer) buf).clear();
                            readBytes = audioRecord.read(buf, TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT);
                            if (readBytes > 0) {
                                // set audio data to encoder
                                ((Buffer) buf).position(readBytes);
                                ((Buffer) buf).flip();
                                rawDataToProduce(buf, readBytes, getPTSUs());
                            } else {
                                LiveLog.v(TAG, "No data");
                            }
                        }
                        frameAvailableSoon();
                    } finally {
                        // Marking the stop and calling release here ends capture even when the
                        // loop exits through an exception; release also stops the mixer if this
                        // thread started it.
                        mRequestStop = true;
                        release();
                        audioRecord.stop();
                    }
                }
            } finally {
                audioRecord.release();
            }
        } else {
            LiveLog.e(TAG, "failed to initialize AudioRecord");
        }
    }
}
