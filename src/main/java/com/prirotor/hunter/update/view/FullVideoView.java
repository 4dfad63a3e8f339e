/*
 * A VideoView that turns raw touch events into single-tap and double-tap callbacks and always
 * measures itself in landscape. Each constructor registers the view as its own touch listener, so
 * onTouch sees every event. ACTION_DOWN timestamps drive the double-tap count held in firstClick,
 * lastClick and clickCount. Every ACTION_UP notifies the single-click listener, so a double tap
 * also yields two single-click calls. onMeasure reads videoWidth and videoHeight, which callers
 * set through the setters.
 */
package com.prirotor.hunter.update.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.prirotor.hunter.util.LogUtils;

/**
 * <p>自定义VideoView</p>
 * <p>实现了VideoView的双击</p>
 */
public class FullVideoView extends VideoView implements View.OnTouchListener {
    private static final String TAG = FullVideoView.class.getSimpleName();
    /**
     * Time in milliseconds of the first tap of a pending pair; 0 means no pair is open.
     */
    private long firstClick;
    private long lastClick;
    private int clickCount;
    private OnDoubleClickListener onDoubleClickListener;
    private OnClickListener onClickListener;
    private int videoWidth;
    private int videoHeight;

    public FullVideoView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    /**
     * 设置双击监听器
     *
     * @param onDoubleClickListener 监听器对象
     */
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    /**
     * 设置单击监听器
     *
     * @param OnClickListener 单击监听器
     */
    public void setOnClickListener(OnClickListener OnClickListener) {
        // Takes the nested OnClickListener type, so it overloads View's own setOnClickListener
        // rather than replacing it.
        this.onClickListener = OnClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the stored video size only when the spec is UNSPECIFIED, and
        // otherwise returns the size the parent gives.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // The larger side always becomes the width, forcing landscape: a 720 by 1280 measurement
        // is set as 1280 by 720.
        int MaxWidth = Math.max(width, height);
        int MinHeight = Math.min(width, height);
        LogUtils.d(TAG, "video width = " + MaxWidth + " height = " + MinHeight);
        setMeasuredDimension(MaxWidth, MinHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap more than 500 ms after the first one starts a new count. Example: taps at 1000
            // and 1300 ms give a count of 2 with a 300 ms gap, so the double-tap fires and all
            // three fields reset to 0.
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
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        }
        // Returning true consumes every event, so the VideoView's own onTouchEvent does not
        // receive them.
        return true;
    }

    /**
     * <p>双击监听器接口</p>
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(VideoView videoView);
    }

    /**
     * <p>单击监听器接口</p>
     */
    public interface OnClickListener {
        void onClick(VideoView videoView);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Only stored; nothing is remeasured until the next layout pass.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

}
