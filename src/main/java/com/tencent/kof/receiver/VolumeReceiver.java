/*
 * Reports the media volume's mute state to the script layer. Each broadcast reads the STREAM_MUSIC
 * volume: zero sends code 1 and any volume above zero sends code 0, under the audioMuteState key
 * with REC_AUDIO_MUTE_STATE. For the volume-changed action, a report goes out only when the state
 * flips, which isSilent tracks; any other action reports every time. The resource string chosen
 * only feeds the log line.
 */
package com.tencent.kof.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.gson.JsonObject;
import com.tencent.kof.R;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.LuaCmdUtil;

public class VolumeReceiver extends BroadcastReceiver {

    private static final String TAG = NetWorkStateReceiver.class.getSimpleName();
    private JsonObject jsonObject;
    private Context mContext;

    private final String KEY_VOLUME = "audioMuteState";
    private final int VOICE_OPEN = 0;
    private final int VOICE_SILENT = 1;

    /**
     * Starts false and lasts only as long as this receiver instance. The first volume-changed
     * event at a nonzero volume therefore sends nothing, while one at zero sends silent.
     */
    private boolean isSilent = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.mContext = context;
            this.jsonObject = new JsonObject();
            String action = intent.getAction();
            AudioManager audio = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: the volume drops to 0 while isSilent is false, so code 1 goes out and
            // isSilent becomes true. A second change still at 0 sends nothing, and raising the
            // volume to 3 sends code 0 and clears isSilent.
            if (volume == 0) {
                if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    if (!isSilent) {
                        sendSilent(volume, mContext.getResources().getString(R.string.volumn_quiet_1));
                    }
                } else {
                    sendSilent(volume, mContext.getResources().getString(R.string.volumn_quiet_2));
                }
            } else if (volume > 0) {
                if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    if (isSilent) {
                        sendSound(volume, mContext.getResources().getString(R.string.volumn_normal_1));
                    }
                } else {
                    sendSound(volume, mContext.getResources().getString(R.string.volumn_normal_2));
                }
            }
            LogUtils.d(TAG, "Volume: action = " + action);
        } catch (Exception e) {
            LogUtils.e(TAG, "VolumeReceiver", e);
        }
    }

    private void sendSound(int volume, String msg) {
        jsonObject.addProperty(KEY_VOLUME, VOICE_OPEN);
        LuaCmdUtil.getInstance().execute(mContext, LuaCmdUtil.REC_AUDIO_MUTE_STATE, jsonObject);
        // The flag is set only after execute returns. If execute throws, the catch in onReceive
        // leaves isSilent unchanged, so the next event reports again.
        isSilent = false;
        LogUtils.d(TAG, "Volume 音量大小: " + volume + " msg:" + msg +"协议码:"+VOICE_OPEN);
    }

    private void sendSilent(int volume, String msg) {
        jsonObject.addProperty(KEY_VOLUME, VOICE_SILENT);
        LuaCmdUtil.getInstance().execute(mContext, LuaCmdUtil.REC_AUDIO_MUTE_STATE, jsonObject);
        isSilent = true;
        LogUtils.d(TAG, "Volume 音量大小: " + volume + " msg:" + msg +"协议码:"+VOICE_SILENT);
    }

}
