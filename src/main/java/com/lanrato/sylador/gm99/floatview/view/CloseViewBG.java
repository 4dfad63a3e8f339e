/*
 * Draws one round, semi-transparent black disc with a faint white outline at a given center and
 * radius, and lets the caller move it. The constructor stores the geometry and then builds the
 * shared anti-aliased paint. onDraw renders the disc through drawInsideCircle inside an offscreen
 * layer. updatePisition changes only the center and invalidates, so the next draw uses the new
 * position. The radius is fixed once constructed.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CloseViewBG extends View {
    public static final String TAG = "CloseViewBG";

    /**
     * One paint serves both the fill and the outline pass, so drawInsideCircle sets style, color
     * and alpha again before each circle.
     */
    private Paint mPaint;
    private float mCenterX = 0;
    private float mCenterY = 0;
    private float mRadius = 0;

    public CloseViewBG(Context context, float radius, float centerX, float centerY) {
        super(context);
        this.mRadius = radius;
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        init(context);
    }

    private void drawInsideCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        // Alpha goes after setColor because setColor also sets alpha from the color; 178 of 255 is
        // about 70% opacity.
        mPaint.setAlpha(178);
        // Drawn one pixel beyond the stored radius, e.g. radius 60 gives a disc 61 pixels in
        // radius.
        canvas.drawCircle(mCenterX, mCenterY, mRadius + 1, mPaint);
        canvas.restore();

        // inside circle stroke
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Alpha 10 of 255 (about 4%) gives a barely visible ring on the fill's edge.
        mPaint.setAlpha(10);
        canvas.drawCircle(mCenterX, mCenterY, mRadius + 1, mPaint);
    }

    public void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // setFlags replaces every flag at once, so anti-aliasing must be listed again here
        // alongside bitmap filtering.
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc goes into an offscreen layer the size of the canvas; restoreToCount composites
        // it back and pops any saves made while drawing.
        int baseCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawInsideCircle(canvas);
        canvas.restoreToCount(baseCount);
    }


    /**
     *
     * Description:update View Position<br>
     *
     */
    public void updatePisition(float centerX, float centerY) {
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        invalidate();
    }

}
