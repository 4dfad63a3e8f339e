/*
 * Draws one wedge of a circular menu and places that item's icon, name and red-point layout on it.
 * Center, outer radius and the start and sweep angles in degrees come from the constructor or
 * updatePosition. init and updatePosition derive the outer and inner bounding ovals from them.
 * onDraw paints the wedge in an offscreen layer and clears its inner third, leaving a ring
 * segment. onLayout centers the child layout on the wedge's middle angle. The item's function info
 * supplies the icon URL loaded through Glide, the name, which also becomes the view's tag, and the
 * red-point flag.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;

public class MenuItemView extends FrameLayout {
    public static final String TAG = "MenuItem";

    /**
     * Alphas out of 255: stroke about 4%, fill about 70%, outer ring about 10%.
     */
    public static final int STROKE_ALPHA = 10;
    public static final int CONTENT_ALPHA = 178;
    public static final int OUTSIDE_CIRCLE_ALPHA = 26;

    /**
     * Tag set on the red-point image so it can be located by tag inside this item.
     */
    public final static String RED_POINT = "RED_POINT";
    
    private Paint mPaint;

    private float mRadius = 0;//半径
    private float mCenterX;
    private float mCenterY;
    private float mStartAngle = 0;
    private float mSweepAngle = 0;

    private MenuFunctionInfo mMenuFunctionInfo;

    /**
     * mOval bounds the full circle and mInsideOval a third of it, e.g. center (100,100) and radius
     * 90 give (10,10,190,190) and (70,70,130,130).
     */
    private RectF mOval;
    private RectF mInsideOval;

    public MenuItemView(Context context, float radius, float centerX, float centerY, float startAngle,
                        float sweepAngle, MenuFunctionInfo menuFunctionInfo) {
        super(context);
        setPadding(0, 0, 0, 0);
        // A FrameLayout skips its own onDraw by default; without this the wedge would never be
        // painted.
        this.setWillNotDraw(false);

        this.mRadius = radius;
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        this.mStartAngle = startAngle;
        this.mSweepAngle = sweepAngle;
        this.mMenuFunctionInfo = menuFunctionInfo;

        // init must follow the field assignments because the ovals are computed from center and
        // radius.
        init(context);
        initView(menuFunctionInfo);
    }

    /**
     * 初始化扇形视图布局，红点，图标，名称
     * @param menuFunctionInfo
     */
    private void initView(MenuFunctionInfo menuFunctionInfo) {
        // With null info no child is added, so onLayout has nothing to place and only the wedge is
        // drawn.
        if (menuFunctionInfo != null) {
            ViewGroup layout = (ViewGroup) View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "a1_floatview_circle_menu_item"), null);
            ImageView redPoint = (ImageView) layout.findViewById(ResourceUtils.getResourceId(getContext(), "iv_red_point"));
            redPoint.setTag(RED_POINT);
            ImageView iconImageView = (ImageView) layout.findViewById(ResourceUtils.getResourceId(getContext(), "iv_icon"));
            TextView nameTextView = (TextView) layout.findViewById(ResourceUtils.getResourceId(getContext(), "tv_name"));

            setMenuIconRes(iconImageView, menuFunctionInfo.getFUNCTION_ICON());
            nameTextView.setText(menuFunctionInfo.getFUNCTION_NAME());

            // Only the exact string "1" shows the dot; INVISIBLE rather than GONE keeps its space
            // in the layout.
            if ("1".equals(menuFunctionInfo.getHAS_RED_POINT())) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.INVISIBLE);
            }

            setTag(menuFunctionInfo.getFUNCTION_NAME());

            addView(layout);
        }
    }

    /**
     * 加载菜单图标
     * @param iconImageView
     * @param iconUrl
     */
    private void setMenuIconRes(ImageView iconImageView, String iconUrl) {
        if (iconImageView != null) {
            // One default drawable serves as placeholder, error and fallback image, and is shown
            // directly when the URL is empty.
            int drawableId = ResourceUtils.getDrawableId(getContext(), "a1_sdk_floatview_user");
            if(StringUtils.isNotEmpty(iconUrl)){
                RequestOptions options = new RequestOptions()
                        .placeholder(drawableId)
                        .error(drawableId)
                        .fallback(drawableId)
                        .centerCrop()
                        .fitCenter();
                Glide.with(getContext())
                        .load(iconUrl)
                        .apply(options)
                        .into((ImageView) iconImageView);
            } else {
                iconImageView.setImageResource(drawableId);
            }
        }
    }

    private void drawArc(Canvas canvas) {
        canvas.save();

        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(STROKE_ALPHA);
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
        // useCenter true draws a pie slice with edges to the center; the faint stroke is drawn
        // first and the dark fill over it.
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, true, mPaint);

        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(CONTENT_ALPHA);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(mOval, mStartAngle, mSweepAngle, true, mPaint);

        // CLEAR erases the layer's pixels under the inner wedge, cutting a hole out of the slice;
        // the mode is reset right after so later draws blend normally.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStrokeWidth(3);
        mPaint.setAlpha(STROKE_ALPHA);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawArc(mInsideOval, mStartAngle, mSweepAngle, true, mPaint);
        mPaint.setXfermode(null);

        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(OUTSIDE_CIRCLE_ALPHA);//透明度
        mPaint.setStrokeWidth(5);//圆弧宽度
        mPaint.setStyle(Paint.Style.STROKE);//画笔样式
        // A faint full circle just inside the outer radius, drawn by every item across the whole
        // menu, not just this wedge.
        canvas.drawCircle(mCenterX, mCenterY, mRadius - 2, mPaint);

        canvas.restore();
    }

    public MenuFunctionInfo getMenuFunctionInfo() {
        return mMenuFunctionInfo;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public float getSweepAngle() {
        return mSweepAngle;
    }

    public void init(Context context) {
        mPaint = new Paint();

        mPaint.setAntiAlias(true); //设置抗锯齿
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        mOval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mInsideOval = new RectF(mCenterX - mRadius / 3, mCenterY - mRadius / 3, mCenterX
                + mRadius / 3, mCenterY + mRadius / 3);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero radius draws nothing and also disables child positioning in onLayout.
        if (mRadius > 0) {
            int baseCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            drawArc(canvas);
            canvas.restoreToCount(baseCount);
        }
    }

    /**
     * 确定菜单图标位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0 && mRadius > 0) { //默认使用布局视图
            View childView = getChildAt(0);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Middle of the wedge in degrees, measured clockwise from the positive x axis because
            // screen y grows downward.
            float angle = mStartAngle + mSweepAngle / 2;

            // The icon sits 2.15/3 (about 0.72) of the radius out, between the cleared third and
            // the edge; center (100,100), radius 90, start 0, sweep 90 give angle 45, distance
            // 64.5 and left = top = 145 after truncation.
            int left = (int) (mCenterX + mRadius / 3 * 2.15 * Math.cos(angle * Math.PI / 180));
            int top = (int) (mCenterY + mRadius / 3 * 2.15 * Math.sin(angle * Math.PI / 180));
            // Child centered on that point; integer halving drops a pixel for odd sizes.
            childView.layout(left - childWidth / 2, top - childHeight / 2,
                    left + childWidth / 2, top + childHeight / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes whatever their mode, so the item fills the space its parent offers
        // and each wedge covers the full circle area.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 设置容器的宽高
        setMeasuredDimension(width, height);
    }

    /**
     *
     * Description:update View Position<br>
     *
     */
    public void updatePosition(float centerX, float centerY, float startAngle, float sweepAngle) {
        LogHelper.i(TAG, "updatePosition startAngle=" + startAngle + " sweepAngle=" + sweepAngle);
        this.mCenterX = centerX;
        this.mCenterY = centerY;
        this.mStartAngle = startAngle;
        this.mSweepAngle = sweepAngle;

        // Ovals rebuilt for the new center while the radius stays as constructed; requestLayout
        // then re-runs onLayout to move the child to the new middle angle.
        mOval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mInsideOval = new RectF(mCenterX - mRadius / 3, mCenterY - mRadius / 3, mCenterX
                + mRadius / 3, mCenterY + mRadius / 3);

        requestLayout();
    }

}
