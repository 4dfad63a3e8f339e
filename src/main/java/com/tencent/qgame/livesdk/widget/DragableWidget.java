/*
 * A draggable base layout for a view that sits in its own window. The constructor prepares
 * top-left anchored window parameters. onInterceptTouchEvent records the down point and takes over
 * the gesture once the finger moves more than 20 px. After that, onTouch shifts the window by each
 * move delta, clamps it to the screen and pushes the new position to the WindowManager. An up that
 * ends more than 10 px from the down point is consumed, so a drag does not count as a click.
 * Subclasses supply pause, resume, show and hide, and can animate position and size with
 * ViewInfoEvaluator.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class DragableWidget extends RelativeLayout implements View.OnTouchListener {

    protected Context mContext;
    protected WindowManager mWindowManager;
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    /**
     * Window position after the latest drag step, or -1 until the first move.
     */
    protected int mLastX = -1;
    protected int mLastY = -1;
    protected WindowManager.LayoutParams mParams;
    /**
     * Raw screen coordinates of the previous touch point, seeded on down in onInterceptTouchEvent
     * and advanced on each move in onTouch.
     */
    private int mLastTouchX;
    private int mLastTouchY;
    /**
     * Raw coordinates of the down event, kept to tell a tap from a drag when the finger lifts.
     */
    private int mDownX;
    private int mDownY;

    protected interface WidgetStatus {
        int CLOSE_UP = 0;
        int FOLDED = 1;
        int UNFOLDED = 2;
    }

    /**
     * Position and size of a view, the value type that ViewInfoEvaluator interpolates.
     */
    protected static class ViewInfo{
        public ViewInfo(int x, int y, int width, int height){
            this.x = x;
            this.y = y;
            this.height = height;
            this.width = width;
        }
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public DragableWidget(Context context) {
        this(context, null);
    }

    public DragableWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // The window type depends on the platform level: phone type from N onward, toast type
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input goes to other windows and touches
        // outside this view pass to what lies beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = 0;
        int y = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                // A move of more than 10 px on either axis counts as a drag, and returning true
                // consumes the up. For example, down at 100 and up at 115 gives 15, so no click
                // follows.
                if (Math.abs(x - mDownX) > 10 || Math.abs(y - mDownY) > 10) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                int dX = x - mLastTouchX;
                int dY = y - mLastTouchY;

                // The cast requires that the view was added through the WindowManager; other
                // layout params would throw here.
                WindowManager.LayoutParams wmp = (WindowManager.LayoutParams) this.getLayoutParams();
                wmp.x += dX;
                wmp.y += dY;
                // Screen size is read on the first move and then cached.
                if (mScreenWidth == 0 || mScreenHeight == 0) {
                    mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                }
                wmp.x = adjustViewParams(
                        wmp.x,// x
                        wmp.width,// width
                        mScreenWidth// screenWidth
                );
                wmp.y = adjustViewParams(
                        wmp.y,// y
                        wmp.height,// height
                        mScreenHeight// screenHeight
                );
                // The clamped position goes to the window and is stored as the last position.
                mWindowManager.updateViewLayout(this, wmp);
                mLastX = wmp.x;
                mLastY = wmp.y;
                // Deltas are measured from the previous move, not from the down point, so each
                // step adds only the new movement.
                mLastTouchX = x;
                mLastTouchY = y;
                break;
        }
        return false;
    }

    /**
     * Clamps one coordinate so the view stays on screen. Values below 1 become 0, and a far edge
     * past the screen is pulled back. For example, x 900 with width 300 on a 1080 screen gives
     * 780.
     */
    private int adjustViewParams(int x, int viewWidth, int screenWidth) {
        if (x < 1) {
            x = 0;
        } else if (x + viewWidth > screenWidth) {
            x = screenWidth - viewWidth;
        }
        return x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = 0;
        int y = 0;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                mLastTouchX = (int) event.getRawX();
                mLastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                // The last touch point still holds the down position here, so a move of more than
                // 20 px from the down point makes this layout take the gesture from its children
                // and route it to onTouch; smaller moves still reach the children.
                if (Math.abs(x - mLastTouchX) > 20 || Math.abs(y - mLastTouchY) > 20) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void show();

    protected abstract void hide();


    protected class ViewInfoEvaluator implements TypeEvaluator {


        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            ViewInfo sStart = (ViewInfo)startValue;
            ViewInfo sEnd = (ViewInfo)endValue;
            int x = (int) (sStart.x + ((sEnd.x - sStart.x) * fraction)) ;
            int y = (int) (sStart.y + ((sEnd.y - sStart.y) * fraction));
            int width = (int) (sStart.width + ((sEnd.width - sStart.width) * fraction));
            int height = (int) (sStart.height + ((sEnd.height - sStart.height) * fraction));
            return new ViewInfo(x, y, width, height);
        }
    }

}
