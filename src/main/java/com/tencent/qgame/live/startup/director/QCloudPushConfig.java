/*
 * Holds stream-push settings as public mutable fields, each with a default: 720 resolution, 44100
 * Hz single-channel audio, hardware encoding on, and a video rate of 1500 inside a 700 to 1800
 * range. The constructor overwrites every field except mInitialVideoRate, so that one keeps 0
 * unless assigned directly. CreateRoomState and LiveRunningState read these fields from
 * LiveManager's live info when building the room request and the monitor start intent.
 */
package com.tencent.qgame.live.startup.director;

/**
 * 推流配置信息
 */

public class QCloudPushConfig {
    /**
     * Rate strategy for screen sharing; CreateRoomState sends it through
     * LiveUtils.getUserConfigAdjustStrategy unless the live is camera-based, when
     * adjustStrategyCamera is used instead.
     */
    public int adjustStrategy = 1;
    public int liveResolution = 720;
    public int soundSampleRate = 44100;
    public int soundChannelCount = 1;
    public boolean hardwareAcceleration = true;
    //检测设备屏幕方向
    public boolean screenCaptureAutoRotate = true;
    public int liveGOP = 0;
    public int liveVideoRate = 1500;
    /**
     * Not assigned by the constructor; CreateRoomState reports it as the start video rate when the
     * server model config is not used.
     */
    public int mInitialVideoRate;
    public int maxLiveVideoRate = 1800;
    public int minLiveVideoRate = 700;
    public int adjustStrategyCamera = 0; //相机直播码率自适应配置
    /**
     * 音视频模式
     */
    public int produceType = 2;
    /**
     * 直播视频帧率
     */
    public int mInitLiveFrameRate = 20;

    /**
     * @param hardwareAcceleration    是否硬编码
     * @param liveGOP                 视频关键帧间隔
     * @param liveResolution          视频分辨率
     * @param soundChannelCount       声音通道数
     * @param soundSampleRate         声音采样率
     * @param liveVideoRate           视频码率
     * @param maxLiveVideoRate        最大视频码率
     * @param minLiveVideoRate        最小视频码率
     * @param adjustStrategy          码率自适应策略
     * @param adjustStrategyCamera    相机直播码率自适应策略
     * @param produceType             音视频模式
     * @param liveFrameRate           直播视频帧率
     * @param screenCaptureAutoRotate 屏幕自动旋转，采集横/竖屏
     */
    public QCloudPushConfig(boolean hardwareAcceleration, int liveGOP, int liveResolution,
                            int soundChannelCount, int soundSampleRate, int liveVideoRate, int maxLiveVideoRate,
                            int minLiveVideoRate, int adjustStrategy, int adjustStrategyCamera, int produceType,
                            int liveFrameRate, boolean screenCaptureAutoRotate) {
        this.hardwareAcceleration = hardwareAcceleration;
        this.liveGOP = liveGOP;
        this.liveResolution = liveResolution;
        this.soundChannelCount = soundChannelCount;
        this.soundSampleRate = soundSampleRate;
        this.liveVideoRate = liveVideoRate;
        this.maxLiveVideoRate = maxLiveVideoRate;
        this.minLiveVideoRate = minLiveVideoRate;
        this.adjustStrategy = adjustStrategy;
        this.adjustStrategyCamera = adjustStrategyCamera;
        this.produceType = produceType;
        // Stored from the liveFrameRate argument under a different field name.
        this.mInitLiveFrameRate = liveFrameRate;
        this.screenCaptureAutoRotate = screenCaptureAutoRotate;
    }

    @Override
    public String toString() {
        // Lists the strategies, resolution, audio, encoding, GOP, rate and produce type fields;
        // frame rate, initial rate and auto-rotate are left out.
        final StringBuilder sb = new StringBuilder("QCloudPushConfig{");
        sb.append("adjustStrategy=").append(adjustStrategy);
        sb.append(", adjustStrategyCamera=").append(adjustStrategyCamera);
        sb.append(", liveResolution=").append(liveResolution);
        sb.append(", soundSampleRate=").append(soundSampleRate);
        sb.append(", soundChannelCount=").append(soundChannelCount);
        sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
        sb.append(", liveGOP=").append(liveGOP);
        sb.append(", liveVideoRate=").append(liveVideoRate);
        sb.append(", maxLiveVideoRate=").append(maxLiveVideoRate);
        sb.append(", minLiveVideoRate=").append(minLiveVideoRate);
        sb.append(", produceType=").append(produceType);
        sb.append('}');
        return sb.toString();
    }

}
