/*
 * Carries the streaming setup for capture, video encoding and audio encoding, each field starting
 * at a default that any caller may overwrite, plus static lookups between standard 16:9 frame
 * sizes and suggested bitrates. The three lookups are pure switches: a known value maps to its
 * partner, and any other input logs a verbose message and returns 0, so callers must treat 0 as
 * unknown.
 */
package com.tencent.qgame.live.data.model;

import android.media.AudioFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.io.Serializable;

public class ModelConfig implements Serializable {

	private static final String TAG = "ModelConfig";


	/**
	 * Codes stored in txCloudAdjustStrategy; the field defaults to 3, ADJUST_RESOLUTION_BITRATE.
	 */
	public static final int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;
	public static final int REALTIME_ADJUST_BITRATE = 2 ;
	public static final int ADJUST_RESOLUTION_BITRATE = 3 ;
	public static final int ADJUST_BITRATE = 4 ;

    public int version;
	public boolean fullCompatible = false;
	public boolean isDefaultValue = false;
	public String liveAudioMimeType = "audio/raw";
	public int projectionPixelFormat = 1;
	public int liveFrameRate = 20;
	public int maxImages = 2;
	/**
	 * Default height 540 pairs with getWidth(540) = 960 and with getVideoRate(540) = 1000, which
	 * matches liveVideoRate and liveAutoVideoRate.
	 */
	public int liveResolution = 540;
	public int liveVideoRate = 1000;
	/**
	 * Default auto-rate window is 700 to 1800 with 1000 as the start; 700 equals getVideoRate(360)
	 * and the start lies inside the window.
	 */
	public int liveAutoVideoRateMax = 1800;
	public int liveAutoVideoRateMin = 700;
	public int liveAutoVideoRate = 1000;
	public int liveGOP = 3;
	public boolean liveDynamicBpp = true;
	/**
	 * Channel count 1 agrees with the mono input mask below, so the two should change together.
	 */
	public int soundChannelCount = 1;
	public int soundChannelMask = AudioFormat.CHANNEL_IN_MONO;
	public int soundFramesPerBuffer = 25;
	public int soundSampleRate = 44100;
	public int soundSamplesPerFrame = 1024;
	public boolean hardwareAcceleration = true;
	public boolean screenCaptureAutoRotate = false;
	public int captureMode = 3;
	public int mediaProduceType = 3;
	public int txCloudAdjustStrategy = ADJUST_RESOLUTION_BITRATE;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ModelConfig{");
		sb.append("version=").append(version);
		sb.append(", fullCompatible=").append(fullCompatible);
		sb.append(", isDefaultValue=").append(isDefaultValue);
		sb.append(", liveAudioMimeType='").append(liveAudioMimeType).append('\'');
		sb.append(", projectionPixelFormat=").append(projectionPixelFormat);
		sb.append(", liveFrameRate=").append(liveFrameRate);
		sb.append(", maxImages=").append(maxImages);
		sb.append(", liveResolution=").append(liveResolution);
		sb.append(", liveVideoRate=").append(liveVideoRate);
		sb.append(", liveAutoVideoRateMax=").append(liveAutoVideoRateMax);
		sb.append(", liveAutoVideoRateMin=").append(liveAutoVideoRateMin);
		sb.append(", liveAutoVideoRate=").append(liveAutoVideoRate);
		sb.append(", liveGOP=").append(liveGOP);
		sb.append(", liveDynamicBpp=").append(liveDynamicBpp);
		sb.append(", soundChannelCount=").append(soundChannelCount);
		sb.append(", soundChannelMask=").append(soundChannelMask);
		sb.append(", soundFramesPerBuffer=").append(soundFramesPerBuffer);
		sb.append(", soundSampleRate=").append(soundSampleRate);
		sb.append(", soundSamplesPerFrame=").append(soundSamplesPerFrame);
		sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
		sb.append(", captureMode=").append(captureMode);
		sb.append(", mediaProduceType=").append(mediaProduceType);
		sb.append(", txCloudAdjustStrategy=").append(txCloudAdjustStrategy);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Maps a height to its 16:9 width, e.g. 720 gives 1280 and 270 gives 480; any other height,
	 * including 0 or a width passed by mistake, gives 0.
	 */
	public static int getWidth(int height) {
		int width = 0 ;
		switch (height){
			case 1080:
				width = 1920;
				break;
			case 720:
				width =1280 ;
				break;
			case 540:
				width = 960;
				break;
			case 360:
				width = 640;
				break;
			case 270:
				width = 480;
				break;
			default:
				LiveLog.v(TAG,"getWidth is error");
				break;
		}
		return width;
	}

	/**
	 * Inverse of getWidth over the same five sizes, e.g. 960 gives 540; an unknown width logs and
	 * returns 0.
	 */
	public static int getHeight(int width) {
		int height = 0 ;
		switch (width){
			case 1920:
				height = 1080 ;
				break ;
			case 1280:
				height = 720;
				break;
			case 960:
				height = 540;
				break;
			case 640:
				height = 360;
				break;
			case 480:
				height = 270;
				break;
			default:
				LiveLog.v(TAG,"getHeight is error");
				break ;
		}

		return height ;
	}

	/**
	 * Suggests a bitrate by height for three sizes only: 720 gives 1500, 540 gives 1000, 360 gives
	 * 700; 1080 and 270 fall to the default and return 0.
	 */
	public static int getVideoRate(int resolution) {
		int videoRate = 0;
		switch (resolution){
			case 720:
				videoRate = 1500;
				break;
			case 540:
				videoRate = 1000;
				break;
			case 360:
				videoRate = 700;
				break;
			default:
				LiveLog.v(TAG, "getVideoRate is error");
				break;
		}
		return videoRate;
	}
}
