/*
 * Plays one live stream through TXRtmpApi, decoding video in hardware onto the Surface given at
 * construction and playing its PCM audio through a TXAudioPlayer this class owns. startPlay
 * applies the cache settings, registers this object as play and data listener for the URL, starts
 * the base player and then turns on hardware decoding. stopPlay unregisters, stops and drops the
 * audio player, and clears mPlayUrl. The data callbacks compare their source with the current
 * mPlayUrl, so only frames for the stream being played are used. The audio player is created on
 * the first accepted PCM frame.
 */
package com.tencent.rtmp.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXRtmpApi;
import com.tencent.rtmp.audio.TXAudioPlayer;

public class QGameUnityPlayer extends LivePlayerBase implements ITXLivePlayListener, TXRtmpApi.RenderNotifyListener, TXRtmpApi.RtmpDataListener {
    
    /**
     * Lower and upper bounds for the auto-adjusting cache, so the cache time may move between 1
     * and 5.
     */
    private final static float CACHE_TIME_FAST = 1;
    private final static float CACHE_TIME_SMOOTH = 5;
    private Surface surface;
    private TXAudioPlayer mAudioPlayer;

    private int videoWidth;
    private int videoHeight;
    private Context context;

    /**
     * Sets up the audio engine and a temp path at the external storage root once per instance,
     * before any startPlay call can use them.
     */
    public QGameUnityPlayer(Context ctx, boolean flag, Surface outputSurface, int width, int height){
        super(ctx, flag);
        surface = outputSurface;
        videoWidth = width;
        videoHeight = height;
        context = ctx;

        TXRtmpApi.initAudioEngine(ctx);
        TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Settings and listeners must exist for the URL before super.start begins the stream; hardware
     * decode is enabled only after that. Always returns 0.
     */
    public int startPlay(String playUrl) {
        initPlayer(playUrl);
        initListener(playUrl);
        super.start(playUrl);
        TXRtmpApi.enableHardwareDecode(playUrl, true);
        setHWDec(true, surface, videoWidth, videoHeight);

        return 0;
    }

    private void initPlayer(String playUrl) {
        this.mPlayUrl = playUrl;
        this.setPlayType(1);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
        config.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        TXRtmpApi.setPlayConfig(playUrl, config);

        // The application context, not the caller's, is passed to crash reporting and device info.
        Context appContext = this.context.getApplicationContext();
        TXRtmpApi.initCrashReport(appContext);
        TXRtmpApi.setDeviceInfo(playUrl, appContext);
    }

    private void initListener(String playUrl) {
        TXRtmpApi.addPlayListener(playUrl, this);
        TXRtmpApi.addRtmpDataListener(playUrl, this);
    }

    /**
     * The deletes are keyed by mPlayUrl, so they run before it is cleared to an empty string;
     * afterwards no non-empty video source matches it.
     */
    public int stopPlay() {
        TXRtmpApi.delRtmpDataListener(this.mPlayUrl);
        TXRtmpApi.delPlayListener(this.mPlayUrl);
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
        super.stop();
        this.mPlayUrl = "";
        return 0;
    }

    @Override
    public void notifyRender(int textureId, int width, int height) {}

    @Override
    public void onPcmData(String source, byte[] data, int sampleRate, int channels, long timestamp) {
        // && binds tighter than ||, so PCM is accepted from the local merger source or from a
        // source equal to the current URL, ignoring case.
        if (source != null && source.equalsIgnoreCase("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER") || source != null && this.mPlayUrl != null && source.equalsIgnoreCase(this.mPlayUrl)) {
            // The sample rate and channel count of the first accepted frame are fixed for this
            // player at 16 bits per sample; later frames with other values still go to the same
            // player.
            if (mAudioPlayer == null) {
                mAudioPlayer = new TXAudioPlayer();
                mAudioPlayer.setAudioParam(sampleRate, channels, 16);
                mAudioPlayer.start(this.mPlayUrl);
                mAudioPlayer.setMute(false);
            }

            // A failure in play is printed and swallowed, so only that frame is lost and the
            // callback returns normally.
            try {
                if (mAudioPlayer != null) {
                    mAudioPlayer.play(data, timestamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoData(String source, byte[] data, int width, int height, int format, int rotation, long timestamp) {
        if (source != null && this.mPlayUrl != null && source.equalsIgnoreCase(this.mPlayUrl)) {
            super.onVideoData(data, width, height, format, rotation, timestamp);
        }

    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        super.onPlayEvent(event, param);
    }

    @Override
    public void onNetStatus(Bundle status) {
        super.onNetStatus(status);
    }
}
