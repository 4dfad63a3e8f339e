/*
 * Draws a fan-shaped floating menu whose sectors are MenuItemView children laid out at angles
 * around a center point, with a close button and its background at that center. addMenuItem fills
 * a container with one sector per entry, plus blank sectors that pad the fan up to 6 or 8, and
 * updatePosition moves the center toward the left or right edge and recomputes every sector angle.
 * A touch is resolved by turning its release point into an angle and finding the sector whose
 * range holds it. show and hide fade the sectors in and out in sequence and report to the state
 * listener. The radius and the base offset angle are static, so every instance shares them.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.ui.callback.MenuStateChangeListener;
import com.lanrato.sylador.core.ui.event.MenuItemClickListener;

import java.util.List;

/**
 * 扇形菜单
 *
 */
public class CircleMenu extends FrameLayout implements View.OnClickListener {

    /**
     * 中心view的tag 值 CLOSE
     */
    public static final String CLOSE = "CLOSE";

    public static final String CLOSE_BG = "CLOSE_BG";
    public static final String MENU_CONTAINER = "MENU_CONTAINER";
    /**
     * 小红点view的tag 值 RED_POINT
     */
    public static final String RED_POINT = "RED_POINT";

    public static final String TAG = "CircleMenu";

    private MenuStateChangeListener mMenuStateChangeListener;

    private ImageView mCloseView;

    private CloseViewBG mCloseViewBG;

    private FrameLayout mMenuItemContainer;

    /**
     * 最大菜单内菜单项个数
     */
    private int MENU_ITEM_MAX_SIZE = 8;

    /**
     * 单个菜单项的弧度
     */
    private float SWEEP_ANGLE = 45;

    /**
     * 菜单半径
     */
    public static float mRadius = -1;

    /**
     * 内圆圆心坐标x
     */
    private float mCenterX = 0;

    /**
     * 内圆圆心坐标y
     */
    private float mCenterY = 0;


    /**
     * Receives sector taps with the entry's function name and the close-button tap with the CLOSE
     * tag; it can be set only through setOnMenuItemClickListener, which ignores null.
     */
    private MenuItemClickListener mListener;

    /**
     * The list given to addMenuItem, held by reference; its size drives the sweep angle, the
     * padding and the measured width.
     */
    private List<MenuFunctionInfo> mMenuInfoArrayList;

    /**
     * 默认偏移角 底部
     */
    private static float OFFSET = 270;

    /**
     * 当前在 屏幕的左（1） 还是右(2)
     */
    private int mPosition = 1;


    /**
     * @param radius  菜单半径
     */
    public CircleMenu(Context context, float radius) {
        super(context);
        setPadding(0, 0, 0, 0);
        setWillNotDraw(false);
        // The radius goes into a static field, so constructing a second menu changes it for every
        // existing instance.
        mRadius = radius;
        // This runs before any measure pass, so the measured size is 0 and the center starts at
        // (0, 0) until updatePosition is called.
        initCenterPosition(1);
        // init adds the sector container first, then the background, then the close button, so the
        // close button is drawn on top.
        init();
    }

    private void addClose(Context context) {
        mCloseView = new ImageView(context);
        int close_id = ResourceUtils.getDrawableId(context, "a1_sdk_floatview_close");
        mCloseView.setImageResource(close_id);
        mCloseView.setTag(CLOSE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisPlayUtil.toDp(context, 50),
                DisPlayUtil.toDp(context, 50));
        mCloseView.setLayoutParams(params);
        mCloseView.setOnClickListener(this);
        this.addView(mCloseView);
        // Hides the whole menu, as addCloseBG also does, undoing the VISIBLE set in init; it stays
        // hidden until show.
        setVisibility(GONE);
        this.invalidate();
    }


    /**
     * 画背景
     */
    private void addCloseBG(Context context) {
        // The background gets a third of the radius and the current center, which is still (0, 0)
        // when reached from the constructor.
        mCloseViewBG = new CloseViewBG(context, mRadius / 3, mCenterX, mCenterY);
        mCloseViewBG.setTag(CLOSE_BG);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseViewBG.setLayoutParams(params);
        mCloseViewBG.invalidate();
        this.addView(mCloseViewBG);
        setVisibility(GONE);
        this.invalidate();
    }

    private View buildMenuItemView(float startAngle, float sweepAngle, MenuFunctionInfo gMenuFunctionInfo) {
        LogHelper.i(TAG, "buildMenuItem name=" + (gMenuFunctionInfo == null ? "null" : gMenuFunctionInfo.getFUNCTION_NAME()) + " startAngle=" + startAngle + " sweepAngle=" + sweepAngle);
        // A null entry produces a blank padding sector; selectArea returns null for it, so tapping
        // one fires no callback.
        FrameLayout menuItemView = new MenuItemView(getContext(), mRadius, mCenterX, mCenterY, startAngle, sweepAngle,
                gMenuFunctionInfo);
        menuItemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return menuItemView;
    }

    /**
     * 构造菜单
     */
    private void buildMenu(List<MenuFunctionInfo> menuInfo, float halfStartAngle) {
        //初始角度
        float initAngle = OFFSET - SWEEP_ANGLE;
        //添加一个补位空格
        View view = buildMenuItemView(initAngle - halfStartAngle, SWEEP_ANGLE, null);
        // Sectors are laid end to end from OFFSET minus one sweep, each shifted back by
        // halfStartAngle. Example with 3 items: sweep 60 and no shift give starts of 210 (blank),
        // then 270, 330 and 390 for the items, then 450 and 510 (blank), six in all. With 5 items,
        // sweep 45 and a shift of 22.5 give eight sectors starting from 202.5 up to 517.5.
        mMenuItemContainer.addView(view);
        initAngle += SWEEP_ANGLE;
        for (int i = 0; i < menuInfo.size(); i++) {
            MenuFunctionInfo data = menuInfo.get(i);
            view = buildMenuItemView(initAngle - halfStartAngle, SWEEP_ANGLE, data);
            mMenuItemContainer.addView(view);
            initAngle += SWEEP_ANGLE;
        }
        //如果当前菜单项小于最大项的时候添加补项
        int fillCount = MENU_ITEM_MAX_SIZE - mMenuItemContainer.getChildCount();
        // fillCount counts every child already in the container, so once the leading blank and the
        // items reach the maximum it is zero or negative and nothing is added.
        for (int i = 0; i < fillCount; i++) {
            view = buildMenuItemView(initAngle - halfStartAngle, SWEEP_ANGLE, null);
            mMenuItemContainer.addView(view);
            initAngle += SWEEP_ANGLE;
        }
        // Asks for a new measure and layout pass so the new sectors are sized and placed.
        requestLayout();
    }

    private int getDefaultHeight() {
        // Example: radius 150 gives 310, the diameter plus 10 pixels, the same value as realHeight
        // in onMeasure.
        return Math.round(mRadius) * 2 + 10;
    }

    private int getDefaultWidth() {
        // Width is the radius alone for up to three items, otherwise the radius plus a third:
        // radius 150 gives 150 with three items and 200 with four or more; a null list takes the
        // wider form.
        return mMenuInfoArrayList != null && mMenuInfoArrayList.size() <= 3 ? Math.round(mRadius) : Math.round(mRadius + mRadius / 3);
    }

    private int getSweepAngle(int size) {
        // Also sets the sector count that buildMenu pads to: fewer than 5 items give 6 sectors of
        // 60 degrees, and 5 or more give 8 sectors of 45 degrees.
        MENU_ITEM_MAX_SIZE = size < 5 ? 6 : 8;
        return 360 / MENU_ITEM_MAX_SIZE;
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        int count = mMenuItemContainer.getChildCount();
        int delay = 0;
        // Walks the children from last to first, so the fade runs backwards round the fan; each
        // fades over 150 ms and starts 50 ms after the previous one.
        for (int i = count; i > 0; i--) {
            View animView = mMenuItemContainer.getChildAt(i - 1);
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            // setFillAfter keeps each sector at alpha 0 after its animation until showMenu starts
            // a new one.
            alphaAnim.setFillAfter(true);
            alphaAnim.setDuration(150);
            alphaAnim.setStartOffset(delay);
            delay += 50;
            // Only child 0, which starts last and so ends last, carries the listener that hides
            // the whole menu and calls onMenuHide; with 8 children it starts at 350 ms and ends at
            // 500 ms. With no children nothing animates and this listener never runs.
            if (i == 1) {
                alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(GONE);
                        mMenuItemContainer.setVisibility(GONE);
                        mCloseView.setVisibility(GONE);
                        mCloseViewBG.setVisibility(GONE);
                        if (mMenuStateChangeListener != null) {
                            mMenuStateChangeListener.onMenuHide();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            animView.startAnimation(alphaAnim);

        }
    }

    private void init() {
        mMenuItemContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mMenuItemContainer.setLayoutParams(layoutParams);
        mMenuItemContainer.setTag(MENU_CONTAINER);
        // The container starts hidden, and showMenu makes it visible.
        mMenuItemContainer.setVisibility(GONE);
        setVisibility(VISIBLE);
        addView(mMenuItemContainer);
        addCloseBG(getContext());
        addClose(getContext());
    }

    /**
     * 初始化圆的中心位置
     */
    private void initCenterPosition(int position) {
        // Reads the measured size, so the result depends on an earlier measure pass. Example:
        // measured 120 by 200 gives w 60 and h 100, so the center is (20, 100) on the left and
        // (100, 100) on the right; w / 3 is integer division.
        int w = getMeasuredWidth() / 2;
        int h = getMeasuredHeight() / 2;
        // Any value other than 1 is treated as the right side.
        if (position == 1) {
            mCenterX = w / 3;
        } else {
            mCenterX = w * 2 - w / 3;
        }
        mCenterY = h;
    }

    private MenuFunctionInfo selectArea(float arg) {
        // Returns the first sector whose half-open range [start, start + sweep) holds the angle; a
        // blank sector, or an angle outside every range, gives null. The cast requires every
        // container child to be a MenuItemView.
        int childCount = mMenuItemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MenuItemView areaView = (MenuItemView) mMenuItemContainer.getChildAt(i);
            float startAngle = areaView.getStartAngle();
            float endAngle = startAngle + areaView.getSweepAngle();
            if (arg >= startAngle && arg < endAngle) {
                return areaView.getMenuFunctionInfo();
            }
        }

        return null;
    }

    private void showMenu() {
        // The listener is told before any view becomes visible or starts animating.
        if (mMenuStateChangeListener != null) {
            mMenuStateChangeListener.onMenushow();
        }
        setVisibility(VISIBLE);
        mCloseView.setVisibility(VISIBLE);
        mCloseViewBG.setVisibility(VISIBLE);
        mMenuItemContainer.setVisibility(VISIBLE);
        int count = mMenuItemContainer.getChildCount();
        int delay = 0;
        // Fades the children in from first to last, 150 ms each and 50 ms apart, so the last of 8
        // starts at 350 ms.
        for (int i = 0; i < count; i++) {
            View animView = mMenuItemContainer.getChildAt(i);
            int time = 150;
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setFillAfter(true);
            alphaAnim.setDuration(time);
            alphaAnim.setStartOffset(delay);
            animView.startAnimation(alphaAnim);
            delay += 50;
        }
    }

    /**
     * 更新菜单项位置
     */
    private void updateMenuItemView(int position) {
        int childCount = mMenuItemContainer.getChildCount();
        LogHelper.i(TAG, "updateMenuItemView count=" + childCount);
        // Recomputes the sweep from the stored list, which also resets MENU_ITEM_MAX_SIZE; a null
        // list counts as 0 items and gives 60 degrees.
        SWEEP_ANGLE = getSweepAngle(mMenuInfoArrayList == null ? 0 : mMenuInfoArrayList.size());
        LogHelper.i(TAG, "updateMenuItemView SWEEP_ANGLE=" + SWEEP_ANGLE);
        float initAngle = OFFSET - SWEEP_ANGLE;
        LogHelper.i(TAG, "updateMenuItemView startAngle=" + initAngle);
        boolean isFixMenuItem_4 = false,
                isFixMenuItem_3 = false;
        MenuItemView view;
        // On the left the children are taken in order, shifted back by half a sweep when there are
        // 4 or more items; on the right they are taken in reverse, shifted unless there are
        // exactly 4 items. Example on the right with 3 items: sweep 60 and OFFSET 60 give starts
        // of -30, 30, 90 and so on, the first going to the last child.
        for (int i = 0; i < childCount; i++) {
            if (position == 1) {
                isFixMenuItem_3 = getMenuItemCount() >= 4;
                view = (MenuItemView) mMenuItemContainer.getChildAt(i);
            } else {
                isFixMenuItem_4 = getMenuItemCount() != 4;
                view = (MenuItemView) mMenuItemContainer.getChildAt(childCount - 1 - i);
            }
            if (isFixMenuItem_4 || isFixMenuItem_3) {
                view.updatePosition(mCenterX, mCenterY, initAngle - SWEEP_ANGLE / 2f, SWEEP_ANGLE);
            } else {
                view.updatePosition(mCenterX, mCenterY, initAngle, SWEEP_ANGLE);
            }
            initAngle += SWEEP_ANGLE;

        }
    }

    /**
     * 更新偏移角
     */
    private void updateOffetAngle(int position) {
        // Must run before updateMenuItemView, which reads OFFSET. The left side uses 270; the
        // right side uses the current sweep angle, the value left by the last addMenuItem or
        // update. OFFSET is static, so the change reaches every instance.
        if (position == 1) {
            OFFSET = 270;
        } else {
            getMenuItemCount();
            OFFSET = SWEEP_ANGLE;
        }
    }


    /**
     * 判断属于哪个区域
     */
    private MenuFunctionInfo whichSector(double x, double y) {
        // atan2 gives -180 to 180 degrees from the positive x axis, and because screen y grows
        // downward the angles increase clockwise. On the left every angle is raised by 360, giving
        // 180 to 540 to match sector starts near 270; on the right only negative angles are
        // raised, giving 0 to 360. Example: a touch straight above the center is -90, which
        // becomes 270 on either side.
        double arc = Math.atan2(y, x);
        float degree = Math.round(arc / 3.141592653589793D * 180.0D);
        if (mPosition == 1 || degree < 0) {
            degree = degree + 360;
        }
        LogHelper.i(TAG, "whichSector arg=" + degree);
        return selectArea(degree);
    }

    /**
     * 添加菜单
     */
    public void addMenuItem(List<MenuFunctionInfo> menuFunctionInfos) {
        // Null or empty input leaves the menu unchanged.
        if (menuFunctionInfos == null || menuFunctionInfos.size() <= 0) return;
        mMenuInfoArrayList = menuFunctionInfos;
        int size = menuFunctionInfos.size();
        SWEEP_ANGLE = getSweepAngle(size);
        // With 4 or more items every sector is shifted back by half a sweep.
        if (size >= 4) {
            buildMenu(menuFunctionInfos, SWEEP_ANGLE / 2f);
        } else {
            buildMenu(menuFunctionInfos, 0);
        }
    }

    public int getMenuItemCount() {
        if (mMenuInfoArrayList != null && mMenuInfoArrayList.size() > 0) {
            return mMenuInfoArrayList.size();
        }
        return 0;
    }

    /**
     * 隐藏菜单
     */
    public void hide() {
        hideMenu();
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Only the close button notifies the listener here, with a null info object; sector taps
        // arrive through onTouchEvent. The click is tracked even when no listener is set.
        if (mListener != null && v.equals(mCloseView)) {
            mListener.onMenuItemClick(mCloseView.getTag().toString(), null);
        }
    }

    /**
     * 确定子View的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child keeps its FrameLayout placement except the close button, which is re-placed
        // after super's layout so that it is centered on (mCenterX, mCenterY); a close button that
        // is GONE is left alone.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        if (childCount >= 1) {
            View child = findViewWithTag(CLOSE);
            if (child != null) {
                if (child.getVisibility() != GONE) {
                    int mr = child.getMeasuredWidth();
                    int mb = child.getMeasuredHeight();
                    child.layout(((int) mCenterX) - mr / 2, ((int) mCenterY) - mb / 2, ((int) mCenterX) + mr / 2, ((int) mCenterY) + mb / 2);
                }
            }
        }
    }

    /**
     * 测量该View的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 这里的realHeight、realWidth为包含菜单半径的实际宽高
        int realHeight = Math.round(mRadius) * 2 + 10;
        // Example: radius 150 gives 310 high by 200 wide; unlike getDefaultWidth, this ignores the
        // item count.
        int realWidth = Math.round(mRadius + mRadius / 3);
        // 对子View进行测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取该view想要的宽度
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 获取该view想要的高度
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 如果该View宽高参数都为WRAP_CONTENT时，设置为包含菜单半径的宽高
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // When neither dimension is WRAP_CONTENT, the size set by super.onMeasure is kept;
            // layout params must be present here, because they are read without a null check.
            setMeasuredDimension(realWidth, realHeight);
        }
        // 如果该View只有宽度参数为WRAP_CONTENT时
        else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(realWidth, specSizeHeight);
        }
        // 如果该View只有高度参数为WRAP_CONTENT时
        else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(specSizeWidth, realHeight);
        }
    }

    @SuppressWarnings("ALL")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release selects a sector, and its coordinates are first made relative to the menu
        // center.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchX = event.getX() - mCenterX;
            float touchY = event.getY() - mCenterY;
            MenuFunctionInfo menuFunctionInfo = whichSector(touchX, touchY);
            if (menuFunctionInfo != null && mListener != null) {
                mListener.onMenuItemClick(menuFunctionInfo.getFUNCTION_NAME(), menuFunctionInfo);
            }
        }
        // Returning true consumes every event, including ACTION_DOWN, which is what lets this view
        // receive the matching ACTION_UP.
        return true;
    }

    public void setMenuStateChangeListener(MenuStateChangeListener listener) {
        mMenuStateChangeListener = listener;
    }

    /**
     * 设置菜单条目点击监听
     */
    @SuppressWarnings("ALL")
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        // Null is ignored, so a listener, once set, cannot be cleared through this method.
        if (listener != null)
            this.mListener = listener;
    }

    /**
     * 设置小红点的状态
     */
    public void setRedPointState(MenuFunctionInfo info) {
        View redPoint;
        if (info != null) {
            // Finds the sector whose tag equals the function name, then its RED_POINT child; a
            // HAS_RED_POINT of "1" shows it, and any other value makes it INVISIBLE, so it keeps
            // its space.
            View childView = mMenuItemContainer.findViewWithTag(info.getFUNCTION_NAME());
            if (childView != null && childView instanceof ViewGroup) {
                redPoint = ((ViewGroup) childView).findViewWithTag(RED_POINT);
                if ("1".equals(info.getHAS_RED_POINT())) {
                    redPoint.setVisibility(VISIBLE);
                } else {
                    redPoint.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 显示菜单
     */
    public void show() {
        showMenu();
    }

    /**
     * 更新菜单位置
     */
    public void updatePosition(int position) {
        // Order matters: the center first, then OFFSET, then the sector angles that read both.
        // mPosition is stored last and is read by whichSector on later touches.
        initCenterPosition(position);
        updateOffetAngle(position);
        updateMenuItemView(position);
        if (mCloseViewBG != null)
            mCloseViewBG.updatePisition(mCenterX, mCenterY);
        mPosition = position;
        requestLayout();
    }

}
