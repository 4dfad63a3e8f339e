/*
 * Tracks and manages transient audio focus on the music stream through one shared instance.
 * getInstance must run first with a context, since it supplies the AudioManager that
 * requestAudioFocus and abandonAudioFocus use. mAudioFocus mirrors whether focus is held:
 * requestAudioFocus asks the system only when it is false, abandonAudioFocus releases only when it
 * is true, and the focus listener updates it from system callbacks.
 */
package com.tencent.kof.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class MediaPlayerUtil {
    private final static String TAG = "MediaPlayerUtil";
    private static MediaPlayerUtil mediaPlayerUtil = null;
    private AudioManager mAudioManager = null;
    private boolean  mAudioFocus = false;
    private Context mContext = null;
	
	/**
	 * Any gain event sets the flag to true, and any loss event, including the duck-able one, sets
	 * it to false; unknown codes are only logged.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focus) {
			switch (focus) {
				case AudioManager.AUDIOFOCUS_GAIN:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
					mAudioFocus = true;
					requestAudioFocus();
				}
				break;
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
					mAudioFocus = true;
					requestAudioFocus();
				}
				break;
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
					mAudioFocus = true;
					requestAudioFocus();
				}
				break;

				case AudioManager.AUDIOFOCUS_LOSS:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
					mAudioFocus = false;
					abandonAudioFocus();
				}
				break;

				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
					mAudioFocus = false;
					abandonAudioFocus();
				}
				break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				{
					Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
					mAudioFocus = false;
					abandonAudioFocus();
				}
				break;
				default:
				{
					Log.i(TAG, "AudioFocusChange focus = "+focus);
				}
				break;
			}			
		}
	};

    private MediaPlayerUtil () {
    }

    /**
     * Only the first non-null manager and context are kept, so later calls return the same object
     * with its earlier state even when passed a different context.
     */
    public static MediaPlayerUtil getInstance(Context context) {
        if (null == mediaPlayerUtil) {
            mediaPlayerUtil = new MediaPlayerUtil();
        }

        if (null == mediaPlayerUtil.mAudioManager) {
            mediaPlayerUtil.mAudioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
        }

        if (null == mediaPlayerUtil.mContext) {
            mediaPlayerUtil.mContext = context.getApplicationContext();
        }

        return mediaPlayerUtil;
    }
	 
	public void requestAudioFocus(){
		Log.v(TAG, "requestAudioFocus mAudioFocus = "+mAudioFocus);
		if(!mAudioFocus){
            // Request audio focus for play back
            int result = mAudioManager.requestAudioFocus(afChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // On a refused request the flag stays false, so a later call will ask again.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = true;
            }  else {
            	Log.e(TAG, "AudioManager request Audio Focus result = "+result);
            }
        }
    }
	
	public void abandonAudioFocus(){
        Log.v(TAG, "abandonAudioFocus mAudioFocus = "+mAudioFocus);
        if (mAudioFocus) {
            // Passing the same listener object used when requesting lets the system match this
            // release to the earlier request.
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;       
        }
    }
}
