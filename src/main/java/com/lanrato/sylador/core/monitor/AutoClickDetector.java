/*
 * Watches taps passed in through onTouchEvent and records the ones that land outside a target
 * view, then sends them in batches to RiverDataMonitor. A GestureDetector turns raw touch events
 * into single taps. handleSingleTap tests each tap's screen coordinates against the target view's
 * on-screen rectangle and queues every miss as a Point. Once three misses are counted,
 * reportTapPoints drains the queue into "x|y" strings and tracks one event. The hit test reads
 * mTargetView directly, so setTargetView must be called before taps arrive.
 */
package com.lanrato.sylador.core.monitor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanrato.sylador.common.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 自动化脚本工具点击检测
 * 
 */
public class AutoClickDetector {
    public static final String TAG = "AutoClickDetector";
    /**
     * Number of outside taps that triggers an automatic report; with 3, the third miss flushes all
     * three queued points in one event.
     */
    private final int reportPointCount = 3;
    /**
     * Count of points queued but not yet reported; reportTapPoints counts it down while it polls,
     * which keeps it in step with the queue size.
     */
    private int pointIndex;
    
    
    private View mTargetView;
    /**
     * Scratch rectangle that isTargetViewZone overwrites on every tap, so no Rect is allocated per
     * touch.
     */
    private Rect mTargetViewViewRect;
    
    private Context mContext;
    private GestureDetector mGestureDetector;
    
    /**
     * Pending outside-tap points in arrival order; they are polled from the head when a report is
     * built.
     */
    private ConcurrentLinkedQueue<Point> pointQueue;
    
    public AutoClickDetector(Context context) {
        mContext         = context.getApplicationContext();
        
        
        // The detector is bound to a main-looper Handler, so its internal timing messages run on
        // the UI thread whichever thread built this object.
        mGestureDetector = new GestureDetector(mContext, 
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    // Returning true from onDown lets the detector keep following the gesture;
                    // returning false would drop the rest of it, and onSingleTapUp would never
                    // fire.
                    return true;
                }
                
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    handleSingleTap(event);
                    return super.onSingleTapUp(event);
                }
            }, new Handler(Looper.getMainLooper()));
        
        pointQueue         = new ConcurrentLinkedQueue<Point>();
        mTargetViewViewRect = new Rect();
        
    }
    
    /**
     * Renders a point as "x|y", so (120, 640) becomes "120|640"; a null point, such as one polled
     * from an empty queue, becomes an empty string.
     */
    private String formatPoint(Point p) {
        if (p == null) {
            return "";
        }
        return p.x + "|" + p.y;
    }
    
    private void handleSingleTap(MotionEvent event) {
        // 获取点击手机原始坐标
        int xPointInScreen = (int)event.getRawX();
        int yPointInScreen = (int)event.getRawY();
        
        if (!isTargetViewZone(mTargetView, mTargetViewViewRect, xPointInScreen, yPointInScreen)) {
            LogHelper.d(TAG, "click on login view outside");
            
            pointQueue.add(new Point(xPointInScreen, yPointInScreen));
            pointIndex++;
            if (pointIndex >= reportPointCount) {
                reportTapPoints();
            }
        }
    }
    
    /**
     * 判断点击点是否在目标位置
     * @param mRect 目标组件位置区域
     * @param xPointInScreen 点击点
     * @param yPointInScreen 点击点
     */
    private boolean isTargetViewZone(View targetView, Rect mRect, int xPointInScreen, int yPointInScreen) {
        // getDrawingRect gives the view's size as right and bottom, and shifting by the on-screen
        // location moves it into screen coordinates. For example, a drawing rect of
        // (0,0)-(300,200) with the view at screen (50,400) becomes (50,400)-(350,600).
        targetView.getDrawingRect(mRect);
        
        // 获取目标组件位置
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right += location[0];
        
        mRect.bottom += location[1];
        
        return mRect.contains(xPointInScreen, yPointInScreen);
    }
    
    /**
     * The detector only sees events that are passed through here; it returns true for down events
     * because onDown returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
    
    /**
     * Public, so it can also flush fewer than reportPointCount pending points; with nothing
     * pending it returns without tracking anything, and each polled point becomes one entry in the
     * "points" list.
     */
    public void reportTapPoints() {
        if (pointIndex <= 0) {
            return;
        }
        
        List<String> pointList = new ArrayList<String>();
        while (pointIndex > 0) {
            pointList.add(formatPoint(pointQueue.poll()));
            pointIndex--;
        }
        
        LogHelper.d(TAG, "report tap points");
        
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("points", pointList);
        
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "loginview_outside_click", eventMap);
    }
    
    
    
    /**
     * Taps are hit-tested against whichever view was set last.
     */
    public void setTargetView(View targetView) {
        this.mTargetView = targetView;
    }
}
