/*
 * Shows a draggable floating logo over an Activity, with a circular menu and a drop-target bar.
 * The logo lives inside this view, while this view, the menu and the bar are added to one
 * full-screen FrameLayout placed on the window's decor view. Touch events drive dragging, snapping
 * to the nearest side, saving the margins to preferences and toggling the menu. A static Handler
 * posts clingBoundaryRunnable after 5 or 10 seconds to tuck the logo against its side. Menu
 * callbacks, a size watcher, configuration changes and an orientation listener reposition the logo
 * through the shared mFloatViewParams margins and the mPosition side flag.
 */
package com.lanrato.sylador.gm99.floatview.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;
import com.lanrato.sylador.core.floatview.view.FloatLogo;
import com.lanrato.sylador.core.ui.callback.MenuStateChangeListener;
import com.lanrato.sylador.core.ui.callback.ViewSizeChangeListener;
import com.lanrato.sylador.core.ui.event.MenuItemClickListener;
import com.lanrato.sylador.core.ui.event.ViewSizeWatcher;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;
import com.lanrato.sylador.gm99.floatview2.FloatViewPresenter;

import java.util.List;

public class FloatView extends FrameLayout implements MenuItemClickListener,
        ViewSizeChangeListener, MenuStateChangeListener {

    public static final String TAG = FloatView.class.getSimpleName();
    /**
     * Delay in ms before the logo is tucked: 10000 is used by timerAgain while the menu is open,
     * and 5000 everywhere else.
     */
    private static final int LONG_TIME = 1000*10;
    private static final int TIME = 1000*5;
    /**
     * Static, so one Handler serves every instance; callbacks are removed per instance because
     * each one posts and removes only its own clingBoundaryRunnable.
     */
    private static Handler handler = new Handler();
    /**
     * Offset of the finger inside this view at ACTION_DOWN, which updateViewPosition subtracts
     * from the raw coordinates so the logo keeps its grip point instead of jumping under the
     * finger.
     */
    private float mTouchStartX = -1;
    private float mTouchStartY;
    /**
     * Start and end of the last moveLogo animation, with -1 meaning none; show replays it in
     * reverse to undo the shift that made room for the menu, and a drag clears both.
     */
    private int mMoveStartY = -1;
    private int mMoveEndY = -1;
    /**
     * Container bounds in pixels, used for clamping and snapping; they are set by getSreenSize and
     * onViewSizeChanged.
     */
    private int mScreenWidth;
    private int mScreenHeigh;
    private static final int MOVE_DISTANCE = 20;
    private static final int UP_DISTANCE = 10;
    private boolean mIsMove = false;
    /**
     * True after clingBoundaryRunnable has tucked the logo; the next tap only restores the normal
     * logo state instead of opening the menu.
     */
    private boolean mIsCling = false;
    private boolean mIsShowMenu = false;
    /**
     * Set only through setShowing; onViewSizeChanged repositions the views only while it is true.
     */
    private boolean mIsShowing = false;

    private FrameLayout mRootView;
    private FloatLogo mFloatLogo;
    private FrameLayout.LayoutParams mFloatViewParams;
    private CircleMenu mMenuView;
    private FrameLayout.LayoutParams mMenuParams;
    private HiddenBar mHiddenBar;
    private Activity mActivity;
    private FunctionInfo mFunctionInfo;
    /**
     * Static and overwritten by each constructor, so every instance shares the last value passed
     * to CircleMenu.
     */
    public static float RADIUS = 100;//中心圆的半径
    private ViewGroup mActivityContentView;
    private ViewSizeWatcher mWatcher;
    private FloatViewPresenter mPresenter;
    private int mPosition = 1; //1:标识浮标在左边，2：标识浮标在右边
    private OrientationEventListener orientationEventListener;
    private boolean needAdaptNorchScreen; //是否需要适配刘海屏的横屏

    /**
     * Raw screen coordinates of the latest touch; Y is reduced by the status bar height from
     * DisPlayUtil to match the container, whose top margin can be that height.
     */
    private float mNowX;
    private float mNowY;

    /**
     * Runs on the static handler once the delay ends; it closes an open menu without animation
     * before tucking the logo, so the menu flag never claims a menu that is gone.
     */
    protected Runnable clingBoundaryRunnable = new Runnable() {

        public void run() {

            // 自动隐藏时，同步一下菜单状态
            if (mIsShowMenu) {
                mIsShowMenu = false;
                mMenuView.setVisibility(GONE);
            }
            suspendClingBoundary();
        }
    };

    public FloatView(Activity activity){
        super(activity);
    }
    /**
     * RADIUS must be set before addAllViews builds the menu with it, and getSreenSize must run
     * before addAllViews because the side choice and the logo placement read mScreenWidth and
     * mScreenHeigh.
     */
    public FloatView(Activity activity, FunctionInfo functionInfo){
        super(activity);
        LogHelper.e(TAG, "FloatView functionInfo=" + StringUtils.toJsonString(functionInfo));
        mActivity = activity;
        mFunctionInfo = functionInfo;
        // Converts 110 dp to pixels for the current density, e.g. density 3 gives 330.
        RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        mPresenter = new FloatViewPresenter();
        initView();
        getSreenSize();
        addAllViews();
    }

    /**
     * Order matters: mRootView must exist before the cutout check reads its insets and before the
     * bar and menu are added to it, and the logo must exist before setFloatViewPostition reads its
     * size.
     */
    private void addAllViews(){
        FrameLayout rootLayout = (FrameLayout) mActivity.getWindow().getDecorView();
        mRootView = getFLoatViewContentView(rootLayout);
        judgeNeedAdaptNorchScreen();
        initHiddenBar();
        mFloatViewParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(this, mFloatViewParams);
        initLogo();
        initMenu();
        initMenuData();

        // Side from the saved x: at or left of half width goes left unless a left cutout forces
        // right, e.g. width 1080 puts a saved 540 on the left and 541 on the right; with no saved
        // value x is 0, so left.
        int x = ApplicationPrefUtils.getInt(mActivity, "SYLADOR_FLOATVIEW_SP_STORAGE",
                "LAST_X_POSITION", 0);
        if (x <= mScreenWidth/2 && !needAdjustToRight()) {
            setFloatViewPostition(1);
        } else {
            setFloatViewPostition(2);
        }
    }

    /**
     * The container is looked up by resource id first, so a second FloatView in the same Activity
     * reuses it instead of stacking another layer.
     */
    private FrameLayout getFLoatViewContentView(FrameLayout rootLayout) {
        FrameLayout frameLayout = (FrameLayout) rootLayout.findViewById(
                ResourceUtils.getResourceId(mActivity, "a1_floatview_contentview_id"));
        if (frameLayout == null) {
            frameLayout = new FrameLayout(mActivity);
            frameLayout.setId(ResourceUtils.getResourceId(mActivity, "a1_floatview_contentview_id"));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Margins keep the container clear of a visible status bar and navigation bar, so
            // margins measured in it start below the status bar.
            if (DisPlayUtil.isStatusBarVisible(mActivity)) {
                params.topMargin = DisPlayUtil.getStatusHeight(mActivity);
            }

            if (DisPlayUtil.isSupportNavBar(mActivity) && DisPlayUtil.isNavBarVisible(mActivity)) {
                params.bottomMargin = DisPlayUtil.getNavBarHeight(mActivity);
            }
            frameLayout.setLayoutParams(params);
            rootLayout.addView(frameLayout);
        }
        return frameLayout;
    }

    private void initView() {
        // Starts hidden; show makes it visible.
        setVisibility(GONE);
    }

    // 获取手机屏幕的宽度和高度，使悬浮窗不超过手机屏幕
    @SuppressWarnings("deprecation")
    private void getSreenSize() {
        // Reads the content view size and swaps the two values when they disagree with the
        // reported orientation, e.g. portrait with 2340x1080 gives width 1080 and height 2340.
        // Before layout getWidth and getHeight return 0.
        boolean needChangeDirection = false;
        try {
            mActivityContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int width = mActivityContentView.getWidth();
            int height = mActivityContentView.getHeight();
            boolean screenPortrait = DisPlayUtil.isScreenPortrait(mActivity);
            if (!screenPortrait && width < height) {
                needChangeDirection = true;
            } else if (screenPortrait && width > height) {
                needChangeDirection = true;
            }
            if (needChangeDirection) {
                mScreenWidth = height;
                mScreenHeigh = width;
            } else {
                mScreenWidth = width;
                mScreenHeigh = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getSreenSize error:" + e.getMessage());
            // 取真实屏幕尺寸
            int[] realSize = DisPlayUtil.getRealScreenSize(mActivity);
            mScreenWidth = realSize[0];
            mScreenHeigh = realSize[1];
        }
    }

    // 初始化浮标view
    private void initLogo() {

        FloatLogo.Builder builder = new FloatLogo.Builder();
        // The logo size 50 set here is read back through getParams().getLogoParams() wherever the
        // code needs the logo's width.
        mFloatLogo = builder
                .setLogoResName("a1_sdk_floatview_logo")
                .setLogoParams(50)
                .setHideLeftLogoResName("a1_sdk_floatview_logo_hide_left")
                .setHideRightLogoResName("a1_sdk_floatview_logo_hide_right")
                .setRedPointPicResName("a1_sdk_floatview_redpoint")
                .setRedPointMargin(5)
                .setRedPointParams(7)
                .setLogoImgUrl(mFunctionInfo.getSdk_icon())
                .build(mActivity);
        addView(mFloatLogo);
    }

    // 初始化menu
    private void initMenu() {
        // The menu is added to the shared container, not to this view, so it is placed by its own
        // margins.
        mMenuView = new CircleMenu(mActivity, RADIUS);
        initMenuData();
        mMenuView.setOnMenuItemClickListener(this);
        mMenuView.setMenuStateChangeListener(this);
        mMenuView.setVisibility(GONE);
        mMenuParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mMenuView, mMenuParams);
        // Measuring with UNSPECIFIED specs gives getMeasuredWidth and getMeasuredHeight values
        // before any layout pass; isOpenMenu and updateMenuPosition rely on them.
        int wm = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hm = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mMenuView.measure(wm, hm);
    }

    private void initMenuData() {
        // Items are added only while the menu holds none, so the second call from addAllViews
        // adds nothing.
        if (mMenuView != null && mMenuView.getMenuItemCount() < 1) {
            mMenuView.addMenuItem(mFunctionInfo.getFunction_lists());
        }

    }

    // 初始化HiddenBar
    private void initHiddenBar() {
        // The bar is added hidden and becomes visible only while the logo is being dragged.
        mHiddenBar = new HiddenBar(mActivity);
        FrameLayout.LayoutParams hiddenMenuParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mHiddenBar, hiddenMenuParams);
        mHiddenBar.setVisibility(GONE);
    }

    /**
     *  view的触摸事件监听
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mNowX = event.getRawX();
        mNowY = event.getRawY() - DisPlayUtil.getStatusHeight(mActivity);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch cancels the pending tuck so the logo does not slide under the
                // finger.
                removeRunnable();
                mIsMove = false;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Position updates only while the finger is more than 20 px from the down point on
                // either axis; each such move event shows the bar, closes the menu and follows the
                // finger.
                if ((mTouchStartY - event.getY()) > MOVE_DISTANCE || (mTouchStartY - event.getY()) < -MOVE_DISTANCE
                        || (mTouchStartX - event.getX()) > MOVE_DISTANCE || (mTouchStartX - event.getX()) < -MOVE_DISTANCE){
                    // Dragging clears the recorded animation span so show will not pull a moved
                    // logo back.
                    mMoveStartY = -1;
                    mMoveEndY = -1;
                    showBar();
                    mFloatLogo.setState(1);
                    mIsMove = true;
                    if (mIsShowMenu) {
                        mIsShowMenu = false;
                        mMenuView.setVisibility(GONE);
                    }
                    updateViewPosition();
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            // Movement of 10 to 20 px on either axis neither drags the logo nor counts as a tap:
            // dragging starts only beyond 20, while the drop test uses >= 10. Under 10 px on both
            // axes without a drag is a tap and toggles the menu. A drop on the hidden bar's area hides the view
            // and skips snapping and the cling timer.
            case MotionEvent.ACTION_UP: {
                // The side is set from the drop position before snapping.
                judgeLogoPosition();
                // 判断移动结束时候浮标是否不需要展示
                if (!isHideLogo()) {
                    if (mIsMove || (mTouchStartY - event.getY()) >= UP_DISTANCE || (mTouchStartY - event.getY()) <= -UP_DISTANCE
                            || (mTouchStartX - event.getX()) >= UP_DISTANCE || (mTouchStartX - event.getX()) <= -UP_DISTANCE) {
                        mTouchStartY = 0;
                        mTouchStartX = 0;
                    } else {
                        changeMenuState();
                    }
                    // Snapping also restarts the tuck timer and saves the new margins.
                    suspendMoveEnd();
                    hideBar();
                    mIsMove = false;
                }
            }
            break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }

    public void removeRunnable() {
        handler.removeCallbacks(clingBoundaryRunnable);
    }

    /**
     * 展示浮标
     */
    public void show() {
        // Cancels any pending tuck and closes the menu before showing, then schedules a fresh tuck
        // after 5 seconds.
        removeRunnable();
        if (mMenuView != null) {
            mMenuView.setVisibility(GONE);
        }
        setVisibility(View.VISIBLE);
        if (mFloatLogo != null) {
            setLogoRedPointState();
            mFloatLogo.setState(1);
            mIsCling = false;
            mFloatLogo.show();
        }

        handler.postDelayed(clingBoundaryRunnable, TIME);
        initWatcher();
        // Undoes an earlier moveLogo shift by animating from its end back to its start, without
        // opening the menu.
        if (mMoveStartY != -1 && mMoveEndY != -1) {
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = -1;
            mMoveEndY = -1;
        }
    }

    /**
     * 设置浮标红点状态
     */
    private void setLogoRedPointState() {
        // The red point is shown only when the presenter reports one for the current function
        // info.
        if (mPresenter != null && mPresenter.hasRedPoint(mFunctionInfo)){
            mFloatLogo.setRedPointState(true);
        } else {
            mFloatLogo.setRedPointState(false);
        }
    }

    /**
     * 初始化画面尺寸监听器
     */
    private void initWatcher() {

        // Created at most once while it exists; hide disposes it, so the next show creates a new
        // one.
        if (mWatcher == null && mActivityContentView != null) {
            mWatcher = new ViewSizeWatcher(mActivityContentView);
            mWatcher.setListener(this);
            mWatcher.startWatch();
        }
    }

    /**
     * 移动悬浮窗到最靠近边缘的位置
     */
    public void suspendMoveEnd() {
        // A left cutout forces the right edge and a right cutout forces the left edge. Otherwise a
        // logo at or past half width goes to the right edge, e.g. width 1080 and logo 50 give
        // leftMargin 1030, and anything else goes to the left edge at 0.
        if (needAdjustToRight()) {
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            mFloatViewParams.leftMargin = mScreenWidth - width;
            mIsCling = false;
            mPosition = 2;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        } else if (!needAdjustToLeft() && mScreenWidth / 2 <= mFloatViewParams.leftMargin) {  //将浮标全部缩回屏幕内
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            mFloatViewParams.leftMargin = mScreenWidth - width;
        } else {  //将浮标贴到左侧边缘
            mFloatViewParams.leftMargin = 0;
            mIsCling = false;
            mPosition = 1;
            mFloatLogo.setState(1);
            mFloatLogo.refresh(mPosition);
        }
        // Applies the margin, restarts the tuck timer and saves the position for the next launch.
        setLayoutParams(mFloatViewParams);
        timerAgain();
        saveMovePostion();
    }

    /**
     * 悬浮窗回退
     */
    private void suspendClingBoundary(){
        // State 2 tucks to the left and 3 to the right; mIsCling makes the next tap untuck instead
        // of opening the menu.
        if (mFloatLogo != null) {
            if (mPosition == 1) {
                mFloatLogo.setState(2);
            } else if (mPosition == 2) {
                mFloatLogo.setState(3);
            }
            mFloatLogo.refresh(mPosition);
        }
        setLayoutParams(mFloatViewParams);
        mIsCling = true;
    }

    public void changeMenuState(){
        // A tap on a tucked logo only untucks it. Otherwise, when isOpenMenu must first slide the
        // logo, it returns false and the animation calls this method again when it reaches its
        // end.
        if (mIsCling) {
            mIsCling = false;
            mFloatLogo.setState(1);
        } else if (isOpenMenu()){
            if (mIsShowMenu) {
                mIsShowMenu = false;
                mMenuView.hide();
                mPresenter.statisticClick(mActivity, "1", "隐藏浮层", "hide_window");
            } else {
                mIsShowMenu = true;
                // The menu is placed against the logo before it is shown.
                updateMenuPosition();
                mMenuView.show();
                mPresenter.statisticClick(mActivity, "1", "打开浮层", "open_window");
            }
        }
    }

    // 设置浮标位置（1:左边，2:右边）
    private void setFloatViewPostition(int position) {
        // Values other than 1 and 2 are ignored. With no saved y the logo is centered vertically,
        // e.g. height 1080 and logo 50 give 515. The saved x is replaced by the edge of the side
        // asked for. The icon is refreshed only when the logo is clung and the side changes.
        if (position == 1 || position == 2) {
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
            int defaultX = 0;
            int defaultY = (mScreenHeigh - width) / 2;
            int x = ApplicationPrefUtils.getInt(mActivity, "SYLADOR_FLOATVIEW_SP_STORAGE",
                    "LAST_X_POSITION", defaultX);
            int y = ApplicationPrefUtils.getInt(mActivity, "SYLADOR_FLOATVIEW_SP_STORAGE",
                    "LAST_Y_POSITION", defaultY);
            // The saved y is kept while x is replaced below, so the logo stays at its height on
            // the chosen side.
            mFloatViewParams.leftMargin = x;
            mFloatViewParams.topMargin = y;
            if (position == 1) {
                mFloatViewParams.leftMargin = 0;
            } else if (position == 2) {
                mFloatViewParams.leftMargin = mScreenWidth - width;
            }

            if (mIsCling && mPosition != position) {
                if (position == 1) {
                    mFloatLogo.setState(2);
                } else {
                    mFloatLogo.setState(3);
                }
                mFloatLogo.refresh(position);
            }

            if (mIsShowMenu) {
                mIsShowMenu = false;
                mMenuView.setVisibility(GONE);
            }

            // mPosition is updated after the cling check so that check compares against the
            // previous side.
            mPosition = position;
            setLayoutParams(mFloatViewParams);
        }
    }

    // 保存悬浮图标位置，下次使用时仍在该位置显示
    private void saveMovePostion() {
        // Both margins are stored under the same preference file and keys that addAllViews and
        // setFloatViewPostition read.
        ApplicationPrefUtils.setInt(mActivity, "SYLADOR_FLOATVIEW_SP_STORAGE",
                "LAST_X_POSITION", mFloatViewParams.leftMargin);
        ApplicationPrefUtils.setInt(mActivity, "SYLADOR_FLOATVIEW_SP_STORAGE",
                "LAST_Y_POSITION", mFloatViewParams.topMargin);
    }

    // 更新view的位置
    private void updateViewPosition() {
        // The logo follows the finger minus the grip offset, e.g. raw x 600 with offset 25 gives
        // leftMargin 575, before clamping.
        mFloatViewParams.leftMargin = (int) (mNowX - mTouchStartX);
        mFloatViewParams.topMargin = (int) (mNowY - mTouchStartY);
        viewMoveRestrict();
        setLayoutParams(mFloatViewParams);
    }

    // 更新menu的状态
    private void updateMenuPosition() {
        // Centers the menu vertically on the logo, e.g. topMargin 400, logo 50 and menu height 330
        // give 400 + 25 - 165 = 260. On the left the menu starts at 0; on the right it ends at the
        // screen edge.
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
        if (mPosition == 1) {
            mMenuView.updatePosition(mPosition);
            mMenuParams.topMargin = mFloatViewParams.topMargin
                    + width / 2 - mMenuView.getMeasuredHeight() / 2;
            mMenuParams.leftMargin = 0;
            mMenuView.setLayoutParams(mMenuParams);
        } else {
            mMenuView.updatePosition(mPosition);
            mMenuParams.topMargin = mFloatViewParams.topMargin
                    + width / 2 - mMenuView.getMeasuredHeight() / 2;
            mMenuParams.leftMargin = mScreenWidth - mMenuView.getMeasuredWidth();
            mMenuView.setLayoutParams(mMenuParams);
        }
    }

    // 浮窗移动恢复自动贴边
    private void timerAgain() {
        // The delay is 10 s while the menu is open and 5 s otherwise; the old callback is removed
        // first so only one tuck is pending.
        if (handler != null) {
            handler.removeCallbacks(clingBoundaryRunnable);
            if (mIsShowMenu){
                handler.postDelayed(clingBoundaryRunnable, LONG_TIME);
            } else {
                handler.postDelayed(clingBoundaryRunnable, TIME);
            }
        }
    }

    // 对移动边界做检测
    private void viewMoveRestrict(){
        // Keeps the logo inside the bounds, using the logo width on both axes, e.g. width 1080,
        // logo 50 and leftMargin 1100 give 1030, and a negative margin gives 0.
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
        if (mFloatViewParams.leftMargin > mScreenWidth - width) {
            mFloatViewParams.leftMargin = mScreenWidth - width;
        } else if (mFloatViewParams.leftMargin <= 0){
            mFloatViewParams.leftMargin = 0;
        }

        if (mFloatViewParams.topMargin >= mScreenHeigh - width){
            mFloatViewParams.topMargin = mScreenHeigh - width;
        } else if (mFloatViewParams.topMargin <= 0){
            mFloatViewParams.topMargin = 0;
        }

    }

    private void hideBar(){
        if (mHiddenBar != null) {
            mHiddenBar.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the bar while the logo's top-left corner lies in the area centered at the top,
     * e.g. width 1080 and area width 200 accept leftMargin 440 to 640 and topMargin from 0 to the
     * area height.
     */
    private void showBar(){
        if (mHiddenBar != null){
            mHiddenBar.setVisibility(View.VISIBLE);
            // Any cutout adjustment runs before the area test.
            setHiddenBarTopMarginIfNeed();
            if (mFloatViewParams.leftMargin >= mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2
                    && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2
                    && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
                mHiddenBar.showBackground();
            } else {
                mHiddenBar.hideBackground();
            }
        }
    }

    /**
     * Uses the same area test as showBar; a drop inside it hides the view and calls
     * setShowing(true) on FloatViewManager.
     */
    private boolean isHideLogo(){
        if (mFloatViewParams.leftMargin >= mScreenWidth / 2 - mHiddenBar.getHiddenAreaWidth() / 2
                && mFloatViewParams.leftMargin <= mScreenWidth / 2 + mHiddenBar.getHiddenAreaWidth() / 2
                && mFloatViewParams.topMargin >= 0 && mFloatViewParams.topMargin <= mHiddenBar.getHiddenAreaHeight()) {
            hide();
            FloatViewManager.getInstance().setShowing(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前位置能否直接展开菜单，不能则先把浮标移动到可展开的位置
     * @return 是否可以直接展开菜单
     */
    private boolean isOpenMenu() {
        // The centered menu needs the logo at least half the menu height minus half the logo from
        // each edge, e.g. menu 330 and logo 50 need topMargin 140. A logo at 60 slides from 60 to
        // 140, and false is returned.
        int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());
        int distance = 0;
        if (mFloatViewParams.topMargin < distance + mMenuView.getMeasuredHeight() / 2 - width / 2) { // 顶部边缘
            moveLogo(mFloatViewParams.topMargin, (mMenuView.getMeasuredHeight() / 2 - width / 2), true);
            return false;
        } else if (mFloatViewParams.topMargin > (mScreenHeigh - distance - mMenuView.getMeasuredHeight() / 2 - width / 2)) { // 底部边缘
            moveLogo(mFloatViewParams.topMargin, (mScreenHeigh -  mMenuView.getMeasuredHeight() / 2 - width / 2), true);
            return false;
        } else {
            return true;
        }
    }

    // 移动悬浮窗到指定位置的动画
    public void moveLogo(int moveStart, final int moveEnd, final boolean isOpen){
        // The span is recorded so show can play it back in reverse later.
        mMoveStartY = moveStart;
        mMoveEndY = moveEnd;
        ValueAnimator animator = ValueAnimator.ofInt(moveStart, moveEnd);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-animator flag, so each animation opens the menu at most once.
            boolean opened = false;

            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames after destory has cleared the logo or menu change nothing.
                if (mFloatLogo != null && mMenuView != null) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    mFloatViewParams.topMargin = currentValue;
                    setLayoutParams(mFloatViewParams);
                    // The menu opens on the first frame that reaches moveEnd; the last frame always does.
                    if (currentValue == moveEnd && isOpen && !opened){
                        opened = true;
                        changeMenuState();
                    }
                }
            }
        });
        // The slide takes 800 ms.
        animator.setDuration(800);
        animator.setTarget(this);
        animator.start();
    }

    public void destory(){
        // Touch handling and snapping use the logo, menu and bar without null checks, so they must
        // not run after this clears them.
        clearAnimation();
        mFloatLogo.clearAnimation();
        mMenuView.clearAnimation();
        mHiddenBar.clearAnimation();
        mIsMove = false;
        mIsCling = false;
        mIsShowMenu = false;
        mIsShowing = false;
        mFloatLogo = null;
        mMenuView = null;
        mHiddenBar = null;
        mFunctionInfo = null;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // The static handler outlives this view, so the pending tuck is removed here.
        removeRunnable();
    }

    /**
     * 判断悬浮窗的位置
     */
    private void judgeLogoPosition(){
        // Strictly below half width is left, e.g. width 1080 puts 539 on the left and 540 on the
        // right.
        if (mScreenWidth/2 > mFloatViewParams.leftMargin){
            mPosition = 1;
        } else {
            mPosition = 2;
        }
    }

    @Override
    public void onMenushow() {
        // The logo is hidden while the menu is open, and no tuck is pending then.
        hideBar();
        removeRunnable();
        mIsShowMenu = true;
        mIsMove = false;
        setVisibility(GONE);
    }

    @Override
    public void onMenuHide() {
        // Showing again brings the logo back, replays any pending slide in reverse and schedules a
        // tuck.
        show();
        if (mMoveStartY != -1 && mMoveEndY != -1) {
            moveLogo(mMoveEndY, mMoveStartY, false);
            mMoveStartY = -1;
            mMoveEndY = -1;
        }
    }

    @Override
    public void onViewSizeChanged(View view, int width, int height) {
        LogHelper.d(TAG, "onViewSizeChanged width=" + width + ",height="
                + height);
        // New bounds come from the watched content view; when mIsShowing is true, the menu is
        // aligned to the logo's top on its side and the logo is snapped again.
        mScreenWidth = width;
        mScreenHeigh = height;
        if (mIsShowing) {
            if (mIsShowing){
                if (mPosition == 1){
                    mMenuParams.topMargin = mFloatViewParams.topMargin;
                    mMenuParams.leftMargin = 0;
                }else if(mPosition == 2){
                    mMenuParams.topMargin = mFloatViewParams.topMargin;
                    mMenuParams.leftMargin = width - mMenuView.getWidth();
                }
                mMenuView.setLayoutParams(mMenuParams);
            }
            suspendMoveEnd();
        }
    }

    private void disposeWatcher() {
        // The watcher is released and cleared so initWatcher can create a new one.
        if (mWatcher != null) {
            mWatcher.dispose();
            mWatcher = null;
        }
    }

    /**
     * 悬浮按钮隐藏
     */
    public void hide(){
        // Cancels the tuck, closes the bar and menu, hides the logo and stops watching size
        // changes.
        LogHelper.e(TAG, "----------------hide-----------------");
        hideBar();
        removeRunnable();
        mIsShowMenu = false;
        mIsMove = false;
        this.setVisibility(View.GONE);
        if (mFloatLogo != null){
            mFloatLogo.hide();
        }
        if (mMenuView != null){
            mMenuView.setVisibility(View.GONE);
        }
        disposeWatcher();
    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

    public void setShowing(boolean isShowing) {
        this.mIsShowing = isShowing;
    }

    @Override
    public void onMenuItemClick(String functionID, MenuFunctionInfo selectInfo) {
        // "CLOSE" toggles the menu like a tap; any other item goes to the presenter, and its red
        // point is cleared only when the presenter returns true.
        if ("CLOSE".equals(functionID)){
            changeMenuState();
        } else {
            if (mPresenter != null) {
                boolean allSuccess = mPresenter.onMenuClick(mActivity, mFunctionInfo, selectInfo);
                if (allSuccess) {  // 小红点回调成功之后消除红点状态
                    mMenuView.setRedPointState(selectInfo);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.d(TAG, "onConfigurationChanged");
        // Runs only when FloatViewManager reports not showing and the logo still exists. The tuck
        // posted by show is cancelled at once, so only the one posted at the end of this method
        // stays pending.
        if (!FloatViewManager.getInstance().isShowing() && mFloatLogo != null){
            show();
            removeRunnable();
            getSreenSize();
            int width = DisPlayUtil.toDp(mActivity, mFloatLogo.getParams().getLogoParams());

            int x = mFloatViewParams.leftMargin;
            int y = mFloatViewParams.topMargin;
            // Only a y beyond the new height is pulled in, e.g. 1800 with height 1080 and logo 50
            // becomes 1030; a y between 1030 and 1080 is kept.
            if (y > mScreenHeigh){
                y = mScreenHeigh - width;
            }

            switch (newConfig.orientation) {     //获取新的方向
                case Configuration.ORIENTATION_LANDSCAPE: {
                    // A logo on the right moves to the new right edge, and a left one keeps its
                    // old x; both orientations apply the same rule.
                    if (mPosition == 2) {
                        mFloatViewParams.leftMargin = mScreenWidth - width;
                        mFloatViewParams.topMargin = y;
                    } else {
                        mFloatViewParams.leftMargin = x;
                        mFloatViewParams.topMargin = y;
                    }
                }
                break;
                case Configuration.ORIENTATION_PORTRAIT: {
                    if (mPosition == 2) {
                        mFloatViewParams.leftMargin = mScreenWidth - width;
                        mFloatViewParams.topMargin = y;
                    } else {
                        mFloatViewParams.leftMargin = x;
                        mFloatViewParams.topMargin = y;
                    }
                }
                break;
            }
            setLayoutParams(mFloatViewParams);
            handler.postDelayed(clingBoundaryRunnable, TIME);
        }
    }

    private void judgeNeedAdaptNorchScreen() {
        // Applies only from API 28 and in landscape; a null insets object or cutout skips the
        // adaptation. The logo starts on the side opposite the cutout: a left safe inset puts it
        // on the right.
        if (Build.VERSION.SDK_INT >= 28
                && !DisPlayUtil.isScreenPortrait(mActivity)) {  //刘海屏横屏处理
            WindowInsets rootWindowInsets = mRootView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    if (displayCutout.getSafeInsetLeft() > 0) {
                        mPosition = 2;
                    } else {
                        mPosition = 1;
                    }
                    needAdaptNorchScreen = true;
                    orientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
                        // Starts from the side chosen above, so only a real change triggers a
                        // move.
                        int lastPosition = mPosition;

                        @Override
                        public void onOrientationChanged(int orientation) {
                            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN and is ignored.
                            if (orientation == -1) {
                                return;
                            }
                            // Angles 1 to 179 pick the left side and every other angle, including
                            // 0, picks the right.
                            int position = 2;
                            if (orientation > 0 && orientation < 180) {
                                position = 1;
                            }
                            if (lastPosition != position) {
                                setFloatViewPostition(position);
                            }
                            lastPosition = position;
                        }
                    };

                    // The listener is enabled only when the device can report orientation.
                    if (orientationEventListener.canDetectOrientation()) {
                        LogHelper.d(TAG, "Can detect orientation");
                        orientationEventListener.enable();
                    } else {
                        LogHelper.d(TAG, "Cannot detect orientation");
                        orientationEventListener.disable();
                    }
                }
            }
        }
    }

    //判断是否需要贴左边（右侧有刘海）
    private boolean needAdjustToLeft() {
        // Any exception, such as absent insets or cutout, counts as no right cutout.
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                DisplayCutout displayCutout = getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen
                        && displayCutout.getSafeInsetRight() > 0) {  //右侧有刘海空间
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否需要贴右边（左侧有刘海）
    private boolean needAdjustToRight() {
        // Any exception counts as no left cutout, so snapping falls back to the usual rules.
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                DisplayCutout displayCutout = getRootWindowInsets().getDisplayCutout();
                if (needAdaptNorchScreen
                        && displayCutout.getSafeInsetLeft() > 0) {  //左侧有刘海空间
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //防止隐藏区域被刘海遮挡
    private void setHiddenBarTopMarginIfNeed() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHiddenBar.getLayoutParams();
        // Applies only from API 28 in portrait: if the bar's hide view has its on-screen top-left
        // inside the first cutout rectangle, the bar's top margin becomes the top safe inset.
        if (Build.VERSION.SDK_INT >= 28
                && DisPlayUtil.isScreenPortrait(mActivity)) {
            WindowInsets rootWindowInsets = mRootView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> notches = displayCutout.getBoundingRects();
                    if (notches != null && notches.size() != 0) {
                        View hideView = mHiddenBar.getHideView();
                        int[] location = new int[2];
                        hideView.getLocationOnScreen(location);
                        // A location with 0 on either axis is skipped, as happens before the view
                        // is placed on screen.
                        if (location[0] != 0 && location[1] != 0) {
                            if (notches.get(0).contains(location[0], location[1])) { // 需要调整
                                params.topMargin = displayCutout.getSafeInsetTop();
                            }
                        }
                    }
                }
            }
        }
    }
}
