/*
 * Draws the view's text twice in place of TextView's own drawing: first as an outline, then filled
 * with a vertical two-color gradient, both centered horizontally on the baseline. Callers set up
 * both paints through setStyle, either with color strings and dp sizes or with a ready color,
 * pixel width and Shader. The string form converts its inputs and delegates to the other form.
 * setStyle copies the current text size into both paints, so it must run again after the text size
 * changes. The optional shadow applies only to the outline paint.
 */
package com.tencent.kof.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView实现文字边框描边和渐变效果
 */
public class SGTextView extends TextView
{
    private Paint strokePaint = new Paint();
    private Paint gradientPaint = new Paint();

    public SGTextView(Context context)
    {
        this(context, null);
    }

    public SGTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setStyle(String strokeColorString, String gradientStartColorString, String gradientEndColorString, float strokeWidth, int gradientHeight)
    {
        int strokeColor = Color.parseColor(strokeColorString);
        int gradientStartColor = Color.parseColor(gradientStartColorString);
        int gradientEndColor = Color.parseColor(gradientEndColorString);

        // Converts dp to whole pixels, so the stroke width is rounded before it is used.
        int gr = dip2px(getContext(), strokeWidth);
        int gh = dip2px(getContext(), gradientHeight);

        // The gradient runs from y 0 to gh in canvas space, and CLAMP keeps the end color for
        // everything below gh.
        Shader shader = new LinearGradient(0, 0, 0, gh, new int[] { gradientStartColor, gradientEndColor }, null, Shader.TileMode.CLAMP);
        setStyle(strokeColor, gr, shader);
    }

    public void setStyle(int strokeColor, float strokeWidth, Shader shader)
    {
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setFilterBitmap(true);
        gradientPaint.setShader(shader);
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        float mTextSize = this.getTextSize();
        strokePaint.setTextSize(mTextSize);
        gradientPaint.setTextSize(mTextSize);
    }

    public void setShadowLayer(float radius, float dx, float dy, String color)
    {
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    private static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; 2 dp at density 1.5 gives 3.5,
        // which casts to 3.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        String text = this.getText().toString();
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth == 0)
        {
            // A zero spec is UNSPECIFIED, so the text takes its natural width; two stroke widths
            // are then added so the outline fits at both ends.
            measure(0, 0);
            measuredWidth = (int) (getMeasuredWidth() + strokePaint.getStrokeWidth() * 2);
            this.setWidth(measuredWidth);
        }
        float baseline = getBaseline();
        // Centers the text; a width of 200 with a text width of 120 gives a start of 40.
        float start = (measuredWidth - strokePaint.measureText(text)) / 2;

        // The outline goes first so the gradient fill drawn over it covers the inner part of the
        // stroke.
        canvas.drawText(text, start, baseline, strokePaint); // 先描边
        canvas.drawText(text, start, baseline, gradientPaint); // 后渐变
    }
}
