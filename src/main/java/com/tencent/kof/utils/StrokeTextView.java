/*
 * Draws a button's text with an outline by keeping a second, hidden Button whose paint strokes the
 * glyphs in black and painting it beneath the normal text. Every layout pass mirrors this view
 * onto the hidden copy: its text is synced and both are measured with the same specs in onMeasure,
 * given the same bounds in onLayout, and the copy is drawn first in onDraw so the filled text from
 * super lands on top.
 */
package com.tencent.kof.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirotor.hunter.util.LogUtils;

public class StrokeTextView extends Button {
	private static final String TAG = "StrokeTextView";
	/**
	 * Never added to a view hierarchy; it only renders the stroked text, so it is built from the
	 * same context, attrs and style as this view to match its font and size.
	 */
	private Button borderText = null;

	public StrokeTextView(Context context) {
		super(context);
		borderText = new Button(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderText = new Button(context, attrs);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new Button(context, attrs, defStyle);
		init();
	}

	public void init() {
		try {
			TextPaint tp1 = borderText.getPaint();
			tp1.setStrokeWidth(2);
			tp1.setStyle(Paint.Style.STROKE);
			borderText.setTextColor(Color.parseColor("#000000"));
			borderText.setGravity(getGravity());
		} catch (Exception e) {
			LogUtils.e(TAG, "init", e);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		try {
			borderText.setLayoutParams(params);
		} catch (Exception e) {
			LogUtils.e(TAG, "setLayoutParams", e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			CharSequence tt = borderText.getText();
			// Text is copied only when it differs, so a setText on this view reaches the outline
			// at the next measure pass.
			if (tt == null || !tt.equals(this.getText())) {
				borderText.setText(this.getText());
				this.postInvalidate();
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			borderText.measure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			LogUtils.e(TAG, "onMeasure", e);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		try {
			borderText.layout(left, top, right, bottom);
		} catch (Exception e) {
			LogUtils.e(TAG, "onLayout", e);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Painted before super.onDraw so the filled glyphs cover the inner half of the 2 px
			// stroke.
			borderText.draw(canvas);
		} catch (Exception e) {
			LogUtils.e(TAG, "onDraw", e);
		}

		super.onDraw(canvas);
	}
}
