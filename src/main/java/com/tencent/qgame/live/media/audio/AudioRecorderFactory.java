/*
 * Maps a capture-type bit set to one of four audio recorder kinds and builds the matching
 * recorder. The plain kind gets a RawAudioRecorder bound to the mixer and listener given at
 * construction. The other three get an empty AudioProxyRecorder, whose inner recorder must be set
 * through setAudioRecorder before use.
 */
package com.tencent.qgame.live.media.audio;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.util.LiveLog;

public class AudioRecorderFactory {

    private static final String TAG = "AudioRecorderFactory";

    /**
     * Last kind chosen by getAudioRecorder, shared statically; an illegal type throws before this
     * is written, so the previous value remains.
     */
    public static int AUIOD_RECORDER_TYPE = 0;

    public static final int CAPTURE_TYPE_AUDIO = 1;
    public static final int CAPTURE_TYPE_AUDIO_APOLLO = 2;
    public static final int CAPTURE_TYPE_AUDIO_GVOICE = 3;
    public static final int CAPTURE_TYPE_AUDIO_CUSTOM = 4;

    private MediaMixer mixer;
    private MediaProducer.MediaProducerListener listener;

    public AudioRecorderFactory(MediaMixer mixer,
                                MediaProducer.MediaProducerListener listener) {
        this.mixer = mixer;
        this.listener = listener;
    }

    /**
     * 根据类型创建音频采集
     */
    public AudioBaseRecorder getAudioRecorder(int type) {
        AudioBaseRecorder audioRecorder = null;
        int audioType = getAudioRecorderType(type);
        AUIOD_RECORDER_TYPE = audioType;
        LiveLog.d(TAG, "audioType=", audioType);
        switch (audioType) {
            case CAPTURE_TYPE_AUDIO:
                audioRecorder = new RawAudioRecorder(mixer, listener);
                break;
            case CAPTURE_TYPE_AUDIO_APOLLO:
            case CAPTURE_TYPE_AUDIO_GVOICE:
            case CAPTURE_TYPE_AUDIO_CUSTOM:
                // Built with the no-argument constructor, so the mixer and listener held here are
                // not passed to it.
                audioRecorder = new AudioProxyRecorder();
                break;
            // getAudioRecorderType returns only values 1 to 4 or throws, so this branch is not
            // reached with its results.
            default:
                throw new IllegalArgumentException("illegal audioType!");
        }
        return audioRecorder;
    }

    private int getAudioRecorderType(int type) {
        int audioType = 0;

        // Bits are tested in a fixed priority, and the first one set wins: a type with both the
        // audio-capture bit and the Apollo voice bit yields CAPTURE_TYPE_AUDIO.
        if ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE & type) != 0) {
            //普通采集
            audioType = CAPTURE_TYPE_AUDIO;
        } else if ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE & type) != 0) {
            //阿波罗实时语音音频采集
            audioType = CAPTURE_TYPE_AUDIO_APOLLO;
        } else if ((MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE & type) != 0) {
            //游戏语音
            audioType = CAPTURE_TYPE_AUDIO_GVOICE;
        } else if ((MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM & type) != 0) {
            //自定义音频
            audioType = CAPTURE_TYPE_AUDIO_CUSTOM;
        } else {
            throw new IllegalArgumentException("type is illegal");
        }
        return audioType;
    }

}
