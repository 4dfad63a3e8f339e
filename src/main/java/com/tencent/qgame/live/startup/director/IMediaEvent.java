/*
 * Host-supplied hooks the live module calls for media work: converting RGB, ARGB and RGB565 frames
 * into YUV layouts, installing the video and audio recorder proxies, and supplying the watermark
 * and privacy bitmaps. LiveManager.setup stores the instance in its public mediaEvent field, and
 * LiveManager.destroy clears it.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;

import java.nio.ByteBuffer;

public interface IMediaEvent {

    /**
     * The ByteBuffer variants write into the caller's output buffer and report the outcome as a
     * boolean. The Object variants leave the concrete buffer types to the implementation.
     */
    boolean RGB2YUV420SP(ByteBuffer src, ByteBuffer output, int stype, int width, int height);

    boolean RGB2YUV420P(ByteBuffer src, ByteBuffer output, int stype, int width, int height);

    boolean ARGBToI420(Object src, Object dest, int sampleSize, int width, int height);

    boolean RGB565ToI420(Object src, Object dest, int sampleSize, int width, int height, boolean isBigEdian);

    void setVideoRecorderProxy(int captureType, Context context, boolean supportScreenGrabber, VideoProxyRecorder proxy);

    /**
     * The listener passed here is the one that receives producer prepared and stopped callbacks;
     * LiveStateMachine implements that listener.
     */
    void setAudioRecorderProxy(int mediaProduceType, AudioProxyRecorder proxy, MediaMixer mediaMixer, MediaProducer.MediaProducerListener listener);

    WaterMarkConfig getWaterMarkBitmap(int width, int height);

    Bitmap getPrivacyBitmap();
}
