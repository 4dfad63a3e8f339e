package com.tencent.qgame.livesdk.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tencent.qgame.live.util.LiveLog;

/**
 * A bridge class used in unity3D platform
 * <p>
 * Provide several important interfaces which are used in unity3D platform.
 */
public class Unity3D extends QGameBridge {

    static {
        // Loaded when the class initialises; if the library is absent, class initialisation fails
        // with an error and no instance can be built.
        System.loadLibrary("qgamekit_unity");
    }

    private final static String TAG = "Unity3DBridge";

    private VirtualDisplay mVirtualDisplay;

    /**
     * Unity3D constructor
     *
     * @param context The {@link Context} of App.
     * @param appId   Qgame registered app id.
     * @param appKey  Qgame registered app idKey.
     * @param gameId  Qgame registered game id.
     * @param liveId  Qgame registered live id.
     * @param channel App channel.
     */
    public Unity3D(Context context, String appId, String appKey, int gameId, int liveId, int channel) {
        super(context, appId, appKey, gameId, liveId, channel);
    }

    /**
     * Unity3D constructor
     *
     * @param context    The {@link Context} of App.
     * @param appId      Qgame registered app id.
     * @param appKey     Qgame registered app idKey.
     * @param gameId     Qgame registered game id.
     * @param liveId     Qgame registered live id.
     * @param channel    App channel.
     * @param gameBitrate Game bitrate.
     */
    public Unity3D(Context context, String appId, String appKey, int gameId, int liveId,
                   int channel, int gameBitrate) {
        super(context, appId, appKey, gameId, liveId, channel, gameBitrate);
    }

    /**
     * Unity3D constructor
     *
     * @param context      The {@link Context} of App.
     * @param appId        Qgame registered app id.
     * @param appKey       Qgame registered app idKey.
     * @param gameId       Qgame registered game id.
     * @param liveId       Qgame registered live id.
     * @param channel      App channel.
     * @param gameBitrate    Game bitrate.
     * @param audioBitrate Audio bitrate.
     */
    public Unity3D(Context context, String appId, String appKey, int gameId, int liveId,
                   int channel, int gameBitrate, int audioBitrate) {
        super(context, appId, appKey, gameId, liveId, channel, gameBitrate, audioBitrate);
    }

    /**
     * The virtual display is attempted before the base setup, and the base setup runs even when no
     * display was created.
     */
    @Override
    public boolean setup(UserAccountListener listener) {
        addVirtualDisplay();
        return super.setup(listener);
    }

    /**
     * Native Unity initialisation runs after the base call, on every texture change, and receives
     * this bridge.
     */
    @Override
    public void setVideoTexture(int width, int height, int texture) {
        super.setVideoTexture(width, height, texture);

        initUnity(this);
    }

    /**
     * Order matters: base teardown, then the display this instance created, then native cleanup.
     */
    @Override
    public void tearDown() {
        super.tearDown();

        releaseVirtualDisplay();
        destroyUnity();
    }

    /**
     * Creates a 1x1 presentation display named "Unity3D" at the screen density. It is skipped
     * below API 21, when the context is not an Activity, or when a display with that name already
     * exists. In those cases mVirtualDisplay stays null and release does nothing. Creation
     * failures are logged and swallowed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addVirtualDisplay() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }

        if (!(mContext instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) mContext;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        // The name match keeps a second call to setup from adding another display with the same
        // name.
        for (int index = 0; index < displays.length; index++) {
            if (displays[index].getName().equals("Unity3D")) {
                LiveLog.d(TAG, "Unity3D virtual display has exists");
                return;
            }
        }

        try {
            mVirtualDisplay = displayManager.createVirtualDisplay("Unity3D", 1, 1, metrics.densityDpi, null,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
            LiveLog.d(TAG, "create Unity3D virtual display");
        } catch (Exception e) {
            LiveLog.d(TAG, "create Unity3D Exception");
        }
    }

    /**
     * The field is cleared after release, so a second call does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            LiveLog.d(TAG, "release Unity3D virtual display");
        }
    }

    private native void initUnity(Object bridge);

    private native void destroyUnity();
}
