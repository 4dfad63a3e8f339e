/*
 * A mutable bean of private fields behind accessors, with no checks and no derived values. Every
 * int starts at 0, each boolean at false and each reference at null until its setter runs, so the
 * caller has to fill in what it needs before handing the object on.
 */
package com.tencent.qgame.live.startup.director;

/**
 * The settings of a broadcast that LiveManager.setup takes: screen and capture sizes, capture
 * flags and type, the audio rate, the privacy-mode timeout (ms), the SDK version, and the cloud
 * push settings.
 */
public class LiveInfo {
    /**
     * No relation between the screen size and the capture size is enforced; any pair is stored as
     * given.
     */
    private int screenWidth;
    private int screenHeight;
    private int captureWidth;
    private int captureHeight;
    /**
     * Stored as given; this class defines none of the flag values it may hold.
     */
    private int enableFlags;
    /**
     * Not range-checked; 0 is both the default and whatever the caller passes.
     */
    private int privacyTime;
    private boolean inGLThread;
    private boolean sdkInfo;
    private String version;
    private int versionCode;
    private String gameId;
    /**
     * The accessors keep the m prefix in their names (getmCaptureType, setmCaptureType), so
     * bean-style property lookup sees them under those names and not as captureType.
     */
    private int mCaptureType;
    /**
     * A sample rate in Hz, taken as given with no check against supported rates.
     */
    private int mSampleRateInHz;
    /**
     * Stays null unless setqCloudPushConfig is called, so readers must allow for its absence.
     */
    private QCloudPushConfig qCloudPushConfig;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public void setCaptureWidth(int captureWidth) {
        this.captureWidth = captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public void setCaptureHeight(int captureHeight) {
        this.captureHeight = captureHeight;
    }

    public int getEnableFlags() {
        return enableFlags;
    }

    public void setEnableFlags(int enableFlags) {
        this.enableFlags = enableFlags;
    }

    public int getPrivacyTime() {
        return privacyTime;
    }

    public void setPrivacyTime(int privacyTime) {
        this.privacyTime = privacyTime;
    }

    public boolean isInGLThread() {
        return inGLThread;
    }

    public void setInGLThread(boolean inGLThread) {
        this.inGLThread = inGLThread;
    }

    public boolean isSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(boolean sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getGameId() {
        return gameId;
    }

    public int getmCaptureType() {
        return mCaptureType;
    }

    public void setmCaptureType(int captureType) {
        mCaptureType = captureType;
    }

    public int getmSampleRateInHz() {
        return mSampleRateInHz;
    }

    public void setmSampleRateInHz(int sampleRateInHz) {
        mSampleRateInHz = sampleRateInHz;
    }

    public QCloudPushConfig getqCloudPushConfig() {
        return qCloudPushConfig;
    }

    public void setqCloudPushConfig(QCloudPushConfig qCloudPushConfig) {
        this.qCloudPushConfig = qCloudPushConfig;
    }
}
