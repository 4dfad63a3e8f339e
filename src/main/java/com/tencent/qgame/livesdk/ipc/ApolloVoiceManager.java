/*
 * Records audio through one AudioProxyRecorder that is fed by an ApolloAudioRecorder. The proxy is
 * created on the first setup call, and each setup call runs the proxy's own setup. Until setup has
 * run, startRecord, stopRecord and clear only log, because the field is still null. clear resets
 * the proxy but keeps the reference, so a later setup reuses the same object.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.ApolloAudioRecorder;

public class ApolloVoiceManager {

    private static final String TAG = ApolloVoiceManager.class.getSimpleName();

    private AudioProxyRecorder audioProxyRecorder;


    public void setup() {
        if(audioProxyRecorder == null) {
            audioProxyRecorder = new AudioProxyRecorder();
            audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
        }
        if(audioProxyRecorder != null) {
            LiveLog.d(TAG,"setup");
            audioProxyRecorder.setup();
        }
    }

    public void startRecord() {
        LiveLog.d(TAG,"startRecord");
        if(audioProxyRecorder != null) {
            audioProxyRecorder.start();
        }
    }

    public void stopRecord() {
        LiveLog.d(TAG,"stopRecord");
        if(audioProxyRecorder != null) {
            if(audioProxyRecorder.getAudioRecorder() != null) {
                // The proxy's stop runs only while the inner recorder reports it is capturing, so
                // stopRecord called twice, or before any start, skips the stop.
                if(audioProxyRecorder.getAudioRecorder().mIsCapturing){
                    audioProxyRecorder.stop();
                }
            }

        }
    }

    public void clear() {
        LiveLog.d(TAG,"clear");
        if(audioProxyRecorder != null) {
            audioProxyRecorder.reset();
        }
    }
}
