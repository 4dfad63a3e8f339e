/*
 * Lets the user drag the children of this RelativeLayout inside its padding through a
 * ViewDragHelper, which every constructor creates. Touch events reach the helper only while
 * dragging is enabled, and onTouchEvent forwards them only when the touch falls within a child's
 * scaled and translated rectangle. The helper's callbacks clamp each position so a scaled child
 * stays inside the bounds. The child is then moved either by rewriting its left and top margins
 * or, in translation mode, by adding each step to its translation.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qgame.component.utils.GLog;

public class DragableLayout extends RelativeLayout {
    private ViewDragHelper mDraggerHelper;
    private int mLastLeft;
    private int mLastTop;
    private boolean mNeedDrag = true;            // 用来控制是否响应拖动
    private boolean mTranslationMode = false;    // 用来控制是否使用Translation

    public DragableLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public DragableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }

    public void setNeedDrag(boolean needDrag) {
        this.mNeedDrag = needDrag;
    }

    public void setTranslationMode(boolean useTranslateMode) {
        this.mTranslationMode = useTranslateMode;
    }

    private void initDragHelper() {
        // 配置mDraggerHelper
        mDraggerHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Every child can be captured, by any pointer.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // View 由于缩放而向内收缩(即View的大小为缩放后的大小)，拖动时不允许收缩的部分被拖到屏幕外面
                int minLeft = (int)(getPaddingLeft() - (1 - child.getScaleX()) * child.getWidth() / 2 - child.getTranslationX());
                // Assuming scaling about the centre, as this formula does, a child scaled by s
                // appears inset by (1 - s) * w / 2. minLeft lets the unscaled left go that far
                // past the padding, and maxLeft keeps the scaled right edge inside. For example,
                // with width 200, scale 0.5, parent 1000 and no padding or translation: minLeft =
                // -50 and maxLeft = 850, so the visible box stays within 0..1000.
                int maxLeft = (int)(getWidth() - getPaddingRight() - (1 + child.getScaleX()) * child.getWidth() / 2 - child.getTranslationX());
                return Math.min(Math.max(left, minLeft), maxLeft);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp on the vertical axis, using height, scaleY and translationY.
                int minTop = (int)(getPaddingTop() - (1 - child.getScaleY()) * child.getHeight() / 2 - child.getTranslationY());
                int maxTop = (int)(getHeight() - getPaddingBottom() - (1 + child.getScaleY()) * child.getHeight() / 2 - child.getTranslationY());
                return Math.min(Math.max(top, minTop), maxTop);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets the helper treat the child as draggable on this axis; the
                // range is the parent size minus the scaled child size.
                return getMeasuredWidth() - (int)(child.getMeasuredWidth() * child.getScaleX());
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - (int)(child.getMeasuredHeight() * child.getScaleY());
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Margin mode writes the clamped left and top as margins and requests layout, so
                // the position survives later layouts; translation mode moves the child by the
                // step dx, dy instead.
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                if (!mTranslationMode) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) changedView.getLayoutParams();
                    lp.leftMargin = left;
                    lp.topMargin = top;
                    mLastLeft = left;
                    mLastTop = top;
                    changedView.requestLayout();
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) changedView.getLayoutParams();
                    // Margins are reset to 0 so that the requested layout places the child at the
                    // origin and its translation alone holds the drag position.
                    lp.leftMargin = lp.topMargin = 0;
                    float x = changedView.getTranslationX();
                    float y = changedView.getTranslationY();
                    changedView.setTranslationX(x + dx);
                    changedView.setTranslationY(y + dy);
                    changedView.requestLayout();
                }
            }
        });
    }

    /**
     * 判断event所在位置是否在View的范围内
     */
    public boolean checkViewRect(MotionEvent event) {
        boolean flag = false;
        float x = event.getX();
        float y = event.getY();
        // Walks children from the last, which is drawn on top, to the first, and stops at the
        // first hit; only whether some child is hit is returned.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            // 子View的Left需要考虑缩放因素，不然当缩放时会出现触摸位置不在View上，但是View已经被触摸到了的现象
            float fLeft = view.getLeft() + (1 - view.getScaleX()) * view.getWidth() / 2 + view.getTranslationX();
            // Scaled rectangle, for example with left 100, width 200 and scale 0.5: fLeft = 150
            // and fRight = 250.
            float fRight = fLeft + view.getWidth() * view.getScaleX();
            float fTop = view.getTop() + (1 - view.getScaleY()) * view.getHeight() / 2  + view.getTranslationY();
            float fBottom = fTop + view.getHeight() * view.getScaleY();
            if (x >= fLeft && x <= fRight && y >= fTop && y <= fBottom) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only while dragging is enabled and the helper decides a drag has started.
        return mNeedDrag && mDraggerHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Touches are handled only over a child's scaled rectangle. An
        // exception from the helper is logged and the event is still reported as consumed.
        if (mNeedDrag && checkViewRect(event)) {
            GLog.d("onTouchEvent", "event=" + event);
            try {
                mDraggerHelper.processTouchEvent(event);
            } catch (Exception e) {
                GLog.e("Dragablelayout", "onTouchEvent error=" + e.getMessage());
            }
            consumed = true;
        }
        // Returning false for touches outside every child leaves those events to the ancestors.
        return consumed;
    }
}
