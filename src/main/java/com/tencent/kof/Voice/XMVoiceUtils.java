/*
 * Wraps two voice chores for the game: taking and releasing audio focus through the shared
 * MediaPlayerUtil instance, and turning the audio permission check into the text flag its caller
 * receives.
 */
package com.tencent.kof.Voice;

import com.tencent.kof.utils.MediaPlayerUtil;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.PhoneInfoUtil;

/**
 * 游戏里语音相关的基本工具类
 */
public class XMVoiceUtils {

    private static final String TAG = XMVoiceUtils.class.getSimpleName();

    /**
     * 停止背景音乐，请求焦点
     */
    public static void stopBackgroundMusic() {
        // The music stop happens inside MediaPlayerUtil's focus request; nothing else in this
        // method touches playback.
        MediaPlayerUtil.getInstance(GameApplication.getApplication().getApplicationContext()).requestAudioFocus();
    }

    /**
     * 继续背景音乐，失去焦点
     */
    public static void resumeBackgroundMusic() {
        MediaPlayerUtil.getInstance(GameApplication.getApplication().getApplicationContext()).abandonAudioFocus();
    }

    /**
     * 检测录音权限
     *
     * @return "1" 有权限，"0" 无权限
     */
    public static String checkRecordPermission() {
        // Both branches below overwrite the initial "1", so the result depends only on
        // CheckAudioPermission.
        String result = "1";
        if (PhoneInfoUtil.CheckAudioPermission()) {
            result = "1";
            LogUtils.d(TAG, "checkRecordPermission = true");
        } else {
            result = "0";
            LogUtils.d(TAG, "checkRecordPermission = false");
        }
        return result;
    }

}
