/*
 * Picks the screen capture implementation from a bit flag, but only on devices that support media
 * projection.
 */
package com.tencent.qgame.live.media.video;

import android.content.Context;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveUtils;

/**
 * 录屏抓图类的获取工厂类
 */

public class VideoRecorderFactory {

    private static final String TAG = "VideoRecorderFactory";

    // 录屏方式的标志位
    public static final int ENABLE_MEDIA_PROJECTION_GRABBING = 1;  // 通过MediaProjection录屏
    public static final int ENABLE_GLES30_GRABBING = 2;            // 通过GLES30录屏

    /**
     * Global record of the chosen capture mode; only the MediaProjection branch sets it, and it is
     * never reset here.
     */
    public static int VIDEO_RECORDER_TYPE = 0;                     // 标记录屏方式

    /**
     * Returns null when media projection is unsupported. For example, type 3 includes bit 1 and
     * gives a MediaProjectionGrabber, while type 2 gives a VideoProxyRecorder.
     */
    public ScreenGrabber getVideoRecorder(int type, Context context) {
        ScreenGrabber recorder = null;
        if (LiveUtils.supportMediaProjection(context)) {
            if ((type & ENABLE_MEDIA_PROJECTION_GRABBING) != 0) {
                LiveLog.d(TAG, "mediaProjection");
                recorder =  new MediaProjectionGrabber();
                VIDEO_RECORDER_TYPE = ENABLE_MEDIA_PROJECTION_GRABBING;
            } else {
                LiveLog.d(TAG, "VideoProxyRecorder");
                recorder =  new VideoProxyRecorder();
            }
        }

        return recorder;
    }


}
