/*
 * Plays one video through its own MediaPlayer: creating the surface prepares the source given to
 * setVideo, and onPrepared fits the video to the view, seeks to the saved position and starts. The
 * host must forward onPause, which resets the player and keeps the position, onResume, which
 * prepares it again, and onStop, which releases it as completion does. Touches are read as double
 * taps for a listener.
 */
package com.prirotor.lib;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prirotor.hunter.util.LogUtils;

import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = VideoView.class.getSimpleName();
    private MediaPlayer mPlayer;
    private AssetFileDescriptor fd;
    private SurfaceHolder holder;
    /**
     * posttion is the playback position in ms saved by onPause and sought in onPrepared; vWidth
     * and vHeight hold the fitted display size.
     */
    private int posttion, vWidth, vHeight;
    private long firstClick, lastClick;
    private int clickCount;
    private OnVideoFinishListener onVideoFinishListener;
    private OnDoubleClickListener onDoubleClickListener;
    /**
     * Set in onPrepared once the fitted size is computed and cleared when the surface is
     * destroyed; onResume only prepares again while it is set.
     */
    private boolean isSurfaceCreated = false;
    private String filename;
    /**
     * True while the player already holds a data source, so playVideo skips setDataSource, which
     * MediaPlayer rejects outside its idle state.
     */
    private boolean hasSource = false;

    public interface OnVideoFinishListener {
        void onFinish(VideoView video);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(VideoView video);
    }

    public void setOnVideoFinishListener(OnVideoFinishListener onVideoFinishListener) {
        this.onVideoFinishListener = onVideoFinishListener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    public VideoView(Activity context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        setOnTouchListener(this);

        mPlayer = new MediaPlayer();
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
    }

    public void setVideo(String filename) {
        this.filename = filename;
        try {
            // Sets the source at once; on IOException hasSource stays false and playVideo tries
            // the file name again.
            mPlayer.setDataSource(filename);
            hasSource = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setVideo(AssetFileDescriptor fd) {
        this.fd = fd;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        playVideo();
        LogUtils.d(TAG, "videView onCreate");
    }

    /**
     * Requires one of the setVideo overloads to be called first. The descriptor is used when set,
     * otherwise the file name.
     */
    private void playVideo() {
        mPlayer.setDisplay(holder);
        try {
            if (!hasSource) {
                if (fd != null) {
                    mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } else {
                    mPlayer.setDataSource(filename);
                }
            }
            mPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        isSurfaceCreated = false;
        LogUtils.d(TAG, "videoView destory");
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Scaling runs once per surface, so preparing again after onPause reuses the stored size.
        if (!isSurfaceCreated) {

            int wWidth = this.getWidth();
            int wHeight = this.getHeight();
            // 得到视频尺寸
            vWidth = mPlayer.getVideoWidth();
            vHeight = mPlayer.getVideoHeight();
            float wRatio = (float) vWidth / (float) wWidth;
            float hRatio = (float) vHeight / (float) wHeight;

            // 选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);

            vWidth = (int) Math.ceil((float) vWidth / ratio);
            vHeight = (int) Math.ceil((float) vHeight / ratio);

            isSurfaceCreated = true;
        }

        holder.setFixedSize(vWidth, vHeight);
        LogUtils.d(TAG, "vWidth = " + vWidth + " --- vHeight = " + vHeight);
        // 从指定的位置开始播放
        mPlayer.seekTo(posttion);
        LogUtils.d(TAG, "video seekto : " + posttion);
        mPlayer.start();
        LogUtils.d(TAG, "onPrepared");
    }

    /**
     * mPlayer is null afterwards. onPause, onResume and onStop check for that.
     */
    private void dispose() {
        mPlayer.release();
        mPlayer = null;
        // Closed only after release, as the player reads the video through this descriptor.
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released before the listener runs; from then on onPause and onResume do nothing, so this
        // view cannot replay.
        dispose();
        if (onVideoFinishListener != null) {
            onVideoFinishListener.onFinish(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press more than 500 ms after the first starts a new count: presses at 0 and 300 ms
            // fire the listener, while presses at 0 and 700 ms make 700 the new first press.
            if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                clickCount = 0;
            }

            clickCount++;
            if (clickCount == 1) {
                firstClick = System.currentTimeMillis();
            } else if (clickCount == 2) {
                lastClick = System.currentTimeMillis();
                if (lastClick - firstClick < 500) {
                    if (onDoubleClickListener != null) {
                        onDoubleClickListener.onDoubleClick(this);
                    }
                    clickCount = 0;
                    firstClick = 0;
                    lastClick = 0;
                }
            }
        }
        // Consumes every event so the view keeps receiving the rest of each gesture.
        return true;
    }

    public void onStop() {
        if (mPlayer != null) {
            mPlayer.stop();
            dispose();
        }
        LogUtils.d(TAG, "videoView stoped");
    }

    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            posttion = mPlayer.getCurrentPosition();
            mPlayer.pause();
            // reset returns the player to its idle state and drops the source, so hasSource is
            // cleared and playVideo sets the source again on resume.
            mPlayer.reset();
            hasSource = false;
            LogUtils.d(TAG, "videoView paused");
        }
    }

    public void onResume() {
        // If the surface was destroyed, isSurfaceCreated is false and surfaceCreated restarts
        // playback instead.
        if (isSurfaceCreated && mPlayer != null) {
            playVideo();
        }
        LogUtils.d(TAG, "onResume");
    }
}
