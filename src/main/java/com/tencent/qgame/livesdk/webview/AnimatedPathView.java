/*
 * Draws two rounded hexagon outlines, the inner one at 0.6 scale and centred inside the outer, as
 * a refresh or loading indicator. It has two modes. While isMove is true, movePath sets a progress
 * from 0 to 1, and onDraw reveals both outlines by shifting a dash phase. animatePath switches to
 * a loop in which the weak-referenced handler calls refreshTimePaint every duration/steps ms, and
 * each frame draws one of the dash effects built in init. init picks colour and size by type and
 * builds the paths and effect lists before any drawing.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qgame.livesdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class AnimatedPathView extends View{

    /**
     * Animation cycle length in ms; init sets it to 1500.
     */
    float duration;

    float mProgress = 0;
    float mPathLength = 0;
    float mPathLength2 = 0;
    int mStrokeColor;
    float cornerRadius;
    float outerWidth;
    float mStrokeWidth;
    float distance = 0;
    float distance2 = 0;
    Path mPath;
    Path mPath2;
    Paint mPaint;
    Paint mPaint2;
    Boolean isMove = true;
    public static final int PULL_TO_REFRESH = 1;
    public static final int BANNER_TO_REFRESH = 2;
    public static final int LOADING_DATA = 3;

    private static final int MESSAGE_ANIMATE_PATH = 0x01;

    /**
     * The handler holds the view only weakly, so a queued animation message does not keep a
     * discarded view alive.
     */
    private MyHandler mMainHandler = new MyHandler(this);
    static class MyHandler extends Handler {
        WeakReference<AnimatedPathView> mViewReference;

        MyHandler(AnimatedPathView view) {
            mViewReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ANIMATE_PATH: {
                    AnimatedPathView thiz = mViewReference.get();
                    if (thiz != null) {
                        thiz.refreshTimePaint();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Field initializers run before the constructor body, while duration is still 0, so this
     * starts at 0; init later sets it to 1500/25 = 60.
     */
    int steps = (int) (duration/15);
    int step = 0;
    Timer timer;
    /**
     * Indexed by step in looping mode: one outer effect and one inner effect per frame.
     */
    ArrayList<DashPathEffect> pathEffect = new ArrayList<DashPathEffect>();
    ArrayList<DashPathEffect> pathEffect2 = new ArrayList<DashPathEffect>();

     public AnimatedPathView(Context context, AttributeSet attrs) {
         this(context, attrs, 0);
     }

     /**
      * flag reaches init as the drawable type (PULL_TO_REFRESH, BANNER_TO_REFRESH or
      * LOADING_DATA).
      */
     public AnimatedPathView(Context context, int flag) {
         this(context,null,flag);
     }
     /**
      * The third argument is passed on as the drawable type, not as a default style attribute;
      * defStyleAttr is always 0 here.
      */
     public AnimatedPathView(Context context, AttributeSet attrs, int defStyle) {
         this(context, attrs, 0, defStyle);
     }

    public AnimatedPathView(Context context, AttributeSet attrs, int defStyleAttr, int drawableType) {
         super(context, attrs, defStyleAttr);

         // get attributes
         TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedPathView);
         int type = a.getInt(R.styleable.AnimatedPathView_type, 0);

         a.recycle();
         // A positive XML type overrides the constructor's type; an absent attribute reads 0 and
         // falls back.
         type = type > 0 ? type : drawableType ;
         init(type);


     }
     public float dip2px(Context context, float dip) {
         final float scale = context.getResources().getDisplayMetrics().density;
         // Rounds to the nearest pixel, e.g. 36 dip at density 3 gives 108.5, which truncates to
         // 108.
         return (int) (dip * scale + 0.5f);
     }

    private void init(int drawableType) {
        duration = 1500;
        // Any other type leaves colour, radius, width and stroke at 0.
        switch (drawableType){
            case PULL_TO_REFRESH:
                mStrokeColor = 0xFFB2B2BC;
                cornerRadius = dip2px(getContext(),4.5f);
                outerWidth = dip2px(getContext(),36);
                mStrokeWidth = dip2px(getContext(),1);
                break;
            case BANNER_TO_REFRESH:
                mStrokeColor = 0xFFFFFFFF;
                cornerRadius = dip2px(getContext(),5.5f);
                outerWidth = dip2px(getContext(),36);
                mStrokeWidth = dip2px(getContext(),1);
                break;
            case LOADING_DATA:
                mStrokeColor = 0xFFB2B2BC;
                cornerRadius = dip2px(getContext(),7);
                outerWidth = dip2px(getContext(),50);
                mStrokeWidth = dip2px(getContext(),1);
                break;
        }


        // 1500 / 25 = 60 steps, so the loop advances a frame every 25 ms.
        steps = (int) (duration/25);
         mPaint = new Paint();
         mPaint.setColor(mStrokeColor);
         mPaint.setStyle(Paint.Style.STROKE);
         mPaint.setStrokeWidth(mStrokeWidth);
         mPaint.setAntiAlias(true);

         mPaint2 = new Paint();
         mPaint2.setColor(mStrokeColor);
         mPaint2.setStyle(Paint.Style.STROKE);
         mPaint2.setStrokeWidth(mStrokeWidth);
         mPaint2.setAntiAlias(true);

         setPath();
         setWillNotDraw(false);
         // Each dash pattern draws 92% of the outline and leaves an 8% gap; the inner pattern also
         // uses distance, scaled to its own length.
         float[] f = new float[]{mPathLength-mPathLength * distance,mPathLength * distance};
         float[] f2 = new float[]{mPathLength2-mPathLength2 * distance,mPathLength2 * distance};
         // Builds steps + 1 = 61 effects. Each one shifts the phase by another 1/60 of the path
         // length, so the gap travels one full lap per cycle. The inner phase is negative, so its
         // gap runs the other way. Index 60 is reached only through movePath(1).
         for (int i=0;i<=steps;i++) {
             pathEffect.add(i,new DashPathEffect(f,(mPathLength / steps) * i));
             pathEffect2.add(i,new DashPathEffect(f2,-(mPathLength2 / steps) * i));
         }
     }


     /**
      * Takes effect on the next draw because both paints are updated in place.
      */
     public void setStrokeColor(int color){
         mStrokeColor = color;
         mPaint.setColor(mStrokeColor);
         mPaint2.setColor(mStrokeColor);
     }

     /**
      * Only stores the value; the paths, their lengths and the dash lists stay as built until
      * setPath and init run again.
      */
     public void setCornerRadius(float radius){
         this.cornerRadius = dip2px(getContext(),radius);
     }

     public void setOuterWidth(float width){
         this.outerWidth = dip2px(getContext(),width);
     }

    public void setPath() {
        distance = 0.08f;
        distance2 = distance * 0.6f;
        // Both shapes are hexagons; the inner one is 0.6 times the outer in size and corner
        // radius.
        mPath = roundedPolygonPath(outerWidth, mStrokeWidth, 6, cornerRadius);
        mPath2 = roundedPolygonPath(outerWidth * 0.6f, mStrokeWidth, 6, cornerRadius * 0.6f);
        PathMeasure pathMeasure = new PathMeasure(mPath, false);
        mPathLength = pathMeasure.getLength();
        Matrix matrix = new Matrix();
        // (1 - 0.6) / 2 = 0.2 of the outer width on each axis centres the inner box, e.g. 21.6 px
        // for a 108 px outer width.
        matrix.postTranslate(outerWidth * (0.5f - 0.6f / 2), outerWidth * (0.5f - 0.6f / 2));
        mPath2.transform(matrix);
        pathMeasure = new PathMeasure(mPath2,false);
        mPathLength2 = pathMeasure.getLength();
    }
     /**
      * Traces a regular polygon with rounded corners inside a size-by-size box, starting near the
      * bottom edge and heading left (start angle π). Each straight edge is shortened at both ends
      * by roundSepWidth, the tangent length radius·tan(θ/2). An arc of that radius then turns the
      * heading by θ = 2π/sides, which is 60° for a hexagon.
      */
     public Path roundedPolygonPath(float size, float margin, int sides, float radius)
     {
         Path polygonPath = new Path();
         float[] vertexPoints = new float[2];
         float increment_angle = (float) (Math.PI * 2 / (double)sides);

         float roundSepWidth = (float) (radius * Math.tan((double) increment_angle / (double)2));

         float innerSize = size - margin;
         // For side counts that are not multiples of four, the inner size is rescaled by tan(θ/2)
         // before the edge length is derived from it.
         if(sides % 4 != 0) innerSize = (float) (innerSize * Math.tan((double) increment_angle / (double)2) + roundSepWidth / 2);
         float sideLength = (float) (innerSize * Math.tan((double) increment_angle / (double)2));

         vertexPoints[0] = (float) (size / 2.0 + sideLength / 2.0 - roundSepWidth);
         vertexPoints[1] = (float) (size - (size - innerSize) / 2.0);

         float start_angle = (float) Math.PI;
         polygonPath.moveTo(vertexPoints[0], vertexPoints[1]);

         float angle = start_angle;
         for (int i = 0; i < sides; angle += increment_angle, i++)
         {
             vertexPoints[0] += (sideLength - 2*roundSepWidth) * Math.cos(angle);
             vertexPoints[1] += (sideLength - 2*roundSepWidth) * Math.sin(angle);
             polygonPath.lineTo(vertexPoints[0], vertexPoints[1]);

             float[] circleCenter = new float[2];
             // The arc's centre sits one radius to the left of the current heading (angle + π/2),
             // so the arc curves toward the inside.
             circleCenter[0] = (float) (vertexPoints[0] + radius * Math.cos(angle + Math.PI / 2.0f));
             circleCenter[1] = (float) (vertexPoints[1] + radius * Math.sin(angle +  Math.PI / 2.0f));

             float top = circleCenter[1] - radius;
             float left = circleCenter[0] - radius;
             float bottom = circleCenter[1] + radius;
             float right = circleCenter[0] + radius;


             // Angles are converted to degrees for arcTo; the sweep end - start always equals θ in
             // degrees.
             float start = (float) ((angle - Math.PI / 2.0f) * 180 / Math.PI);
             float end = (float) ((angle + increment_angle - Math.PI / 2.0f) * 180 / Math.PI);

             RectF arcOval = new RectF(left,top,right,bottom);
             polygonPath.arcTo(arcOval, start, end - start);

             // Moves to the arc's end point so the next straight edge starts where the arc
             // stopped.
             circleCenter[0] = (float) (circleCenter[0] + radius * Math.cos(end * Math.PI/ 180));
             circleCenter[1] = (float) (circleCenter[1] + radius * Math.sin(end*Math.PI/ 180));
             vertexPoints[0] = circleCenter[0];
             vertexPoints[1] = circleCenter[1];
         }
         polygonPath.moveTo(vertexPoints[0], vertexPoints[1]);
         polygonPath.close();
         return polygonPath;
     }

    public void resetPath() {
        movePath(0);
    }
    /**
     * Stops any running loop by dropping queued frames and returning to progress mode. f is
     * clamped to 0..1, and step tracks it, e.g. 0.5 × 60 = 30.
     */
    public void movePath(float f) {
        isMove = true;
        mMainHandler.removeMessages(MESSAGE_ANIMATE_PATH);
        mProgress = f < 0 ? 0 : f;
        mProgress = mProgress > 1 ? 1 : mProgress;

        step = (int) (mProgress * steps);
        postInvalidate();
    }

    public void refreshTimePaint(){
        // Advances one frame and wraps step back to 0 after steps - 1, so the list index stays in
        // range. It then schedules itself again, and the loop only ends when movePath removes the
        // message.
        mProgress +=1f/steps;
        step = step + 1;
        if (mProgress>1){
            mProgress = 0;
        }
        if (step>steps - 1){
            step = 0;
        }

        mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
        postInvalidate();
    }
     /**
      * Only the first call after a movePath schedules a frame, so repeated calls do not stack
      * extra timers.
      */
     public void animatePath() {
         if (isMove) {
             mMainHandler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_PATH, (long) (duration / steps));
             isMove = false;
         }
     }

     @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         if(!isMove){
             DashPathEffect effect = pathEffect.get(step);
             mPaint.setPathEffect(effect);

             DashPathEffect effect2 = pathEffect2.get(step);
             mPaint2.setPathEffect(effect2);

             canvas.save();
             canvas.translate(getPaddingLeft(), getPaddingTop());
             canvas.drawPath(mPath, mPaint);
             canvas.drawPath(mPath2, mPaint2);
             canvas.restore();

         }else{
             // Dashes of one path length each, with the phase set by progress. At p = 0 the outer
             // phase is -L, which lands in the gap and draws nothing; at p = 1 the phase is 0 and
             // the whole outline shows. At p = 0.5 the outer draws its second half and the inner,
             // with phase 0.5L, draws its first half, so the two grow from opposite ends.
             DashPathEffect effect = new DashPathEffect(new float[]{mPathLength,mPathLength}, -(mPathLength - mPathLength*mProgress));
             mPaint.setPathEffect(effect);

             DashPathEffect effect2 = new DashPathEffect(new float[]{mPathLength2,mPathLength2}, mPathLength2-mPathLength2*mProgress);
             mPaint2.setPathEffect(effect2);

             canvas.save();
             canvas.translate(getPaddingLeft(), getPaddingTop());
             canvas.drawPath(mPath, mPaint);
             canvas.drawPath(mPath2, mPaint2);
             canvas.restore();
         }

     }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content arrives as AT_MOST and throws, so the layout must give this view a fixed
        // size. A RelativeLayout passes a fixed height as AT_MOST too while it measures widths, so
        // the height check also asks the layout params.
        if (widthMode== MeasureSpec.AT_MOST) {
            throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
        }
        if (heightMode==MeasureSpec.AT_MOST && getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            throw new IllegalStateException("AnimatedPathView cannot have a WRAP_CONTENT property");
        }
        // The spec sizes are used directly, so the view takes exactly the size its layout gives
        // it.
        setMeasuredDimension(width, height);
    }
    
}
