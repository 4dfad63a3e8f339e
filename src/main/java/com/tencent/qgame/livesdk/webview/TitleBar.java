/*
 * Builds a title bar over an Activity's content. It inflates a fixed title layout and fills its
 * left, center and right slots with default or caller-supplied layouts. The caller's content view
 * goes into the same root, either during construction or later through setContentView. Bundle
 * flags read by the constructors decide whether the bar is shown, whether its background goes
 * transparent, and whether status bar immersion and tinting are applied through a
 * SystemBarCompact. Setters for text, images, colors and listeners act only on the default slot
 * widgets; per-slot changed flags turn them off once a slot is custom. The onResume and onStop
 * hooks reapply and clear the status bar tint on the SystemBarCompact created during layout or by
 * setStatusColor.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.webview.ui.SystemBarCompact;
import com.tencent.qgame.component.webview.utils.DisplayUtil;
import com.tencent.qgame.component.webview.utils.ImmersiveUtils;
import com.tencent.qgame.component.webview.utils.SystemUtil;
import com.tencent.qgame.livesdk.R;

/**
 * 自定义标题栏
 */
public class TitleBar {
    /**
     * 是否使用隐藏状态栏功能
     */
    public static final String NEED_STATUS_TRANS = "status_trans";
    /**
     * 是否使用隐藏标题功能
     */
    public static final String NEED_TITLE_TRANS = "title_trans";

    /**
     * Bundle key for whether the title bar is shown; when false the common title layout is set to
     * GONE, and a missing key counts as true.
     */
    public static final String NEED_TITLE_BAR = "title_bar";


    /**
     * Bundle key for the status bar tint color. The value 0xFFFFFF means no tint, and any other
     * value makes the layout code create a SystemBarCompact. Constructors differ when the key is
     * missing: some keep 0xFFFFFF, others read -1.
     */
    public static final String STATUS_BAR_TINT_VIEW_COLOR = "tint_view_color";

    /**
     * title bar布局默认
     */
    public static final int TITLE_BAR_CONTAINER_LAYOUT_DEFAULT = -1;

    /**
     * title bar布局不可见
     */
    public static final int TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE = -2;

    /**
     * Color int 0, which has zero alpha in ARGB. It is used as a transparent background, as the
     * fallback for unparsable colors, and as the multiply term of the lighting filters.
     */
    private static final int COLOR_TRANSLATE = 0;

    /**
     * Set to true when a slot gets a caller layout or is left empty. The setters for that slot
     * then do nothing, since the default widgets they touch were never inflated.
     */
    private boolean mIsLeftChanged = false;
    private boolean mIsCenterChanged = false;
    private boolean mIsRightChanged = false;

    /**
     * Looked up from the default slot layouts, so they stay null for a custom or empty slot and
     * for the centerView constructor. The exceptions are mRightView and mTitleCenterView, which
     * hold the slot containers themselves.
     */
    private TextView mLeftTV;
    private TextView mTitleTV;
    private ImageView mTitleImg;
    private TextView mRightTV;
    private ImageView mRightImg;
    private RelativeLayout mRightView;
    private View mTitleCenterView;

    private ImageView mRightCornerIcon;

    /**
     * 整个根布局的容器
     */
    private View mViewRoot = null;
    /**
     * 标题栏整体布局
     */
    private RelativeLayout mTitleRoot = null;
    /**
     * 自定义titleBar部分
     */
    protected RelativeLayout mCustomTitle;
    /**
     * 是否隐藏状态栏颜色，虚化，改变标题背景色不影响状态栏颜色
     */
    private boolean mNeedStatusTrans = false;
    /**
     * 是否将标题栏透明
     */
    private boolean mNeedTitleTrans = false;
    /**
     * 是否使用标题栏
     */
    private boolean mNeedTitleBar = true;

    /**
     * 状态栏着色颜色
     */
    private int mStateBarTintViewColor = 0xFFFFFF;

    /**
     * Host activity; used for inflation, window flags and resources, and finished by the default
     * back listener.
     */
    private Activity mOutActivity;

    /**
     * 是否对状态栏进行了填充
     */
    private boolean mHasPadding = false;

    /**
     * Set once setStatusColor has painted the status bar, so onStop still clears the tint even
     * though mNeedStatusTrans is then true.
     */
    private boolean mSetStatusColor = false;

    /**
     * Created by setImmersive when a tint color is set on a supporting device, or lazily by
     * setStatusColor. It stays null otherwise, and the resume and stop helpers skip a null
     * instance.
     */
    public SystemBarCompact mSystemBarComp;
    private int CurrentBgAlpha = 255;
    public View.OnClickListener mRightImgOnClickListener = null;

    /**
     * 左侧点击事件
     */
    protected View.OnClickListener onBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Default left-button action: closes the host activity.
            mOutActivity.finish();
        }
    };

    /**
     * Flags are read before init runs because initViewRoot hides the title based on mNeedTitleBar.
     * No content view is attached here, so the caller must pass one to setContentView afterwards.
     */
    public TitleBar(Activity activity, Bundle bundle) {
        if (null != bundle) {
            mNeedStatusTrans = bundle.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = bundle.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = bundle.getBoolean(NEED_TITLE_BAR, true);
            // A missing tint key keeps the 0xFFFFFF default, which means no tint.
            mStateBarTintViewColor = bundle.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        mOutActivity = activity;
        init();
    }

    public TitleBar(Activity activity, View contentView) {
        // Uses the field defaults: title shown, no transparency and tint 0xFFFFFF, with all three
        // slots using their default layouts.
        mOutActivity = activity;
        init(contentView);
    }

    public TitleBar(Activity activity, View contentView, int leftLayout, int centerLayout, int rightLayout) {
        // Slot arguments are layout resource ids, or TITLE_BAR_CONTAINER_LAYOUT_DEFAULT or
        // TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE.
        mOutActivity = activity;
        init(contentView, leftLayout, centerLayout, rightLayout);
    }

    public TitleBar(Activity activity, View content, int leftLayout, int centerLayout, int rightLayout, Bundle bundle) {
        if (null != bundle) {
            mNeedStatusTrans = bundle.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = bundle.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = bundle.getBoolean(NEED_TITLE_BAR, true);
            // Here a missing tint key yields -1, which differs from 0xFFFFFF, so tinting is set up
            // on supporting devices and onResume later treats -1 as a special case.
            mStateBarTintViewColor = bundle.getInt(STATUS_BAR_TINT_VIEW_COLOR, -1);
        }
        mOutActivity = activity;
        init(content, leftLayout, centerLayout, rightLayout);
    }

    public TitleBar(Activity activity, View contentView, Bundle bundle) {
        if (null != bundle) {
            mNeedStatusTrans = bundle.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = bundle.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = bundle.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = bundle.getInt(STATUS_BAR_TINT_VIEW_COLOR, mStateBarTintViewColor);
        }
        mOutActivity = activity;
        init(contentView);
    }

    /**
     * The given centerView replaces the whole inner title area and no slot layout is inflated.
     */
    public TitleBar(Activity activity, View contentView, View centerView, Bundle bundle) {
        if (null != bundle) {
            mNeedStatusTrans = bundle.getBoolean(NEED_STATUS_TRANS, false);
            mNeedTitleTrans = bundle.getBoolean(NEED_TITLE_TRANS, false);
            mNeedTitleBar = bundle.getBoolean(NEED_TITLE_BAR, true);
            mStateBarTintViewColor = bundle.getInt(STATUS_BAR_TINT_VIEW_COLOR, -1);
        }
        mOutActivity = activity;
        init(contentView, centerView);
    }

    protected void init() {
        // The root must come first because each slot initializer looks up its container inside
        // mCustomTitle.
        initViewRoot();
        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
    }

    /**
     * 初始化mViewRoot
     */
    protected void initViewRoot() {
        // Inflated without a parent, so the result stays detached until the caller attaches the
        // view returned by getTitleBar.
        mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
        mTitleRoot = mViewRoot.findViewById(R.id.title_bar_root);
        mCustomTitle = mTitleRoot.findViewById(R.id.common_title);
        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置整个版面的contentView，title在上。
     *
     * @param contentView 设置整个版面的内容
     */
    public void setContentView(View contentView) {
        // A null content view is ignored.
        if (null != contentView) {
            RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int immersive = ImmersiveUtils.isSupporImmersive();
            // Only an isSupporImmersive result of 1 enables the immersive handling.
            if (immersive == 1) {
                if (mNeedStatusTrans || mNeedTitleTrans) {
                    // 0xFFFFFF has zero alpha, so this makes the title background transparent.
                    mCustomTitle.setBackgroundColor(0xFFFFFF);
                }
                // Unless both transparency flags are set, content is placed below an opaque title.
                // With both set, the title itself is padded for the status bar and the content
                // extends under it. For example, statusTrans true with titleTrans false keeps
                // content below the title, while both true calls setImmersive and records
                // mHasPadding.
                if (!mNeedTitleTrans || !mNeedStatusTrans) {
                    if (!mNeedTitleTrans) {
                        contentParms.addRule(RelativeLayout.BELOW, R.id.common_title);
                    }
                } else {
                    setImmersive(mOutActivity, mTitleRoot);
                    mHasPadding = true;
                }
                // Passing mHasPadding stops the tinting setImmersive from padding the root a
                // second time after the title was already padded.
                if (mStateBarTintViewColor != 0xFFFFFF) {
                    mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                }

            }  else {
                // Without immersion the content sits below the title unless the title is
                // transparent.
                if (!mNeedTitleTrans) {
                    contentParms.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
            }
            // Index 0 makes content the first child of the root, so the title is drawn over it.
            mTitleRoot.addView(contentView, 0, contentParms);
        }
    }


    /**
     * 用于微调布局，定义左侧，标题，右侧布局都没有改变情况下，使用本方法
     *
     * @param contentView 设置整个版面的内容
     */
    protected void init(View contentView) {
        // Unlike init(), this attaches the content view during construction, via adjustLayout.
        initViewRoot(contentView);
        initLeftView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initCenterView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
        initRightView(TITLE_BAR_CONTAINER_LAYOUT_DEFAULT);
    }

    /**
     * 初始化，分别指定左侧、中部、右侧使用的布局
     *
     * @param contentView 设置整个版面的内容
     * @param leftLayout  left部分使用的布局
     * @param centerLayout center部分使用的布局
     * @param rightLayout right部分使用的布局
     */
    protected void init(View contentView, int leftLayout, int centerLayout, int rightLayout) {
        initViewRoot(contentView);
        initLeftView(leftLayout);
        initCenterView(centerLayout);
        initRightView(rightLayout);
    }

    /**
     * 初始化title部分的各个区域
     *
     * @param mContentView 设置整个版面的内容
     * @param centerView 设置centerView的内容
     */
    protected void init(View mContentView, View centerView) {
        // No slot layouts are inflated here, so the default widgets stay null; these flags keep
        // every slot setter from touching them.
        mIsRightChanged = true;
        mIsCenterChanged = true;
        mIsLeftChanged = true;
        initViewRoot(mContentView, centerView);
    }

    /**
     * 初始化mViewRoot, 添加自定义的titlebar内容
     *
     * @param contentView 设置整个版面的内容
     */

    protected void initViewRoot(View contentView) {
        if (null != contentView) {
            mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
            mTitleRoot = mViewRoot.findViewById(R.id.title_bar_root);
            // adjustLayout relies on mCustomTitle and mTitleRoot being set by these lookups.
            mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);
            adjustLayout(contentView);
        }
    }

    /**
     * 初始化整个titleBar的布局
     *
     * @param mContentView 设置整个版面的内容
     * @param centerView 设置中间的centerView
     */
    protected void initViewRoot(View mContentView, View centerView) {
        if (null != mContentView) {
            mViewRoot = LayoutInflater.from(mOutActivity).inflate(R.layout.titlebar, null);
            mTitleRoot = mViewRoot.findViewById(R.id.title_bar_root);
            RelativeLayout rl = (RelativeLayout) mViewRoot.findViewById(R.id.common_title_inside);

            mCustomTitle = (RelativeLayout) mTitleRoot.findViewById(R.id.common_title);
            // The inner title area's existing children are removed, leaving centerView as its only
            // child.
            rl.removeAllViews();
            rl.addView(centerView);
            adjustLayout(mContentView);
        }
    }

    /**
     * 对titleBar的布局进行调整
     *
     * @param contentView 设置整个版面的内容
     */
    protected void adjustLayout(View contentView) {
        // A clickable content view consumes touches instead of passing them to views beneath it.
        contentView.setClickable(true);
        if (!mNeedTitleBar) {
            mCustomTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Either transparency flag clears the title background to COLOR_TRANSLATE.
        if (mNeedStatusTrans || mNeedTitleTrans) {
            mCustomTitle.setBackgroundColor(COLOR_TRANSLATE);
        }
        int immersive = ImmersiveUtils.isSupporImmersive();
        if (immersive == 1) {
            if (!mNeedTitleTrans || !mNeedStatusTrans) {
                if (!mNeedTitleTrans) {
                    contentParms.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
            } else {
                setImmersive(mOutActivity, mTitleRoot);
                mHasPadding = true;
            }
            if (mStateBarTintViewColor != 0xFFFFFF) {
                // Tinting also requires a positive status bar height; 0 skips creating the
                // SystemBarCompact.
                int statusBarH = getStatusBarHeight();
                if (0 < statusBarH) {
                    mSystemBarComp = setImmersive(mOutActivity, mTitleRoot, mStateBarTintViewColor, mHasPadding);
                }
            }

            // 如果不支持沉浸式状态栏
        } else {
            // Without immersion, content goes below the title only when the title is opaque and
            // enabled; a disabled bar lets content fill from the top.
            if (!mNeedTitleTrans && (mNeedTitleBar)) {
                contentParms.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
        }
        mTitleRoot.addView(contentView, 0, contentParms);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; does nothing before a title layout exists.
     */
    public void setTitleBarVisible(int visible) {
        if (mCustomTitle != null) {
            mCustomTitle.setVisibility(visible);
        }
    }

    /**
     * 在Activity onCreate中使用, 之后要在onResume添加initSystemBarComp
     *
     * @param targetView the view root
     */
    public static void setImmersive(Activity mOutActivity, View targetView) {

        // Precondition: targetView must contain a RelativeLayout with the id common_title.
        // FLAG_TRANSLUCENT_STATUS lets the window draw under the status bar. A visible title is
        // then made taller by the status bar height and padded at the top by the same amount, so
        // its contents stay clear of the status bar. For example, if dip2px gives 150 for 50dp and
        // the status bar is 72px, the title becomes 222px high with 72px of top padding.
        Preconditions.checkNotNull(mOutActivity);
        Preconditions.checkNotNull(targetView);
        RelativeLayout mCustomTitle = (RelativeLayout) targetView.findViewById(R.id.common_title);
        Window window = mOutActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A hidden title keeps its size; only the window flag is applied.
        int visible = mCustomTitle.getVisibility();
        if (View.VISIBLE == visible) {
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mCustomTitle
                    .getLayoutParams();
            params.height = DisplayUtil.dip2px(mOutActivity.getApplicationContext(), 50) + ImmersiveUtils.getStatusBarHeight(mOutActivity);
            mCustomTitle.setPadding(0, ImmersiveUtils.getStatusBarHeight(mOutActivity), 0, 0);
        }
        return;
    }

    /**
     * 1，使Activity的DecarView 在onCreate中添加 WindowManager.LayoutParams
     * .FLAG_TRANSLUCENT_STATUS.
     * 2，设置 android:fitsSystemWindows="true" 3，设置 View.setPadding(0,
     * ImmersiveUtils.getStatusBarHeight(targetView), 0, 0);
     *
     * @param mOutActivity the Activity
     * @param targetView   the view root
     * @param tintViewColor 状态栏颜色
     * @param mHasPadding 沉浸式状态栏区域是否已填充
     * @return SystemBarCompact 状态栏对象
     */
    public static SystemBarCompact setImmersive(Activity mOutActivity, View targetView, int tintViewColor, boolean mHasPadding) {
        // Both arguments must be non-null. fitsSystemWindows plus a top padding of the status bar
        // height keep targetView's children out from under the translucent status bar. The padding
        // is skipped when the two-argument setImmersive has already padded the title. The returned
        // object is not initialized here: setStatusColor calls init on it right away, and
        // initSystemBarCompact does so for other callers.
        Preconditions.checkNotNull(mOutActivity);
        Preconditions.checkNotNull(targetView);
        Window window = mOutActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarCompact mSystemBarCompact = new SystemBarCompact(mOutActivity, true, tintViewColor);
        targetView.setFitsSystemWindows(true);
        if (!mHasPadding) {
            targetView.setPadding(0, ImmersiveUtils.getStatusBarHeight(mOutActivity), 0, 0);
        }
        return mSystemBarCompact;
    }

    /**
     * 初始化SystemBarCompact并设置状态栏颜色
     *
     * @param sysCompact SystemBarCompact实例
     */
    public static void initSystemBarCompact(SystemBarCompact sysCompact) {
        // After init, a status bar color of -1 stored on the compact is replaced: MIUI and Flyme
        // switch on dark mode, and other systems get the fixed color 0xffbfbfbf. Any other color
        // is left unchanged here.
        Preconditions.checkNotNull(sysCompact);
        sysCompact.init();
        if (-1 == sysCompact.mStatusBarColor) {
            Context context = sysCompact.getStatusBarTintView().getContext();
            if (SystemUtil.isMIUI(context) || SystemUtil.isFlyme()) {
                sysCompact.setStatusBarDarkMode(true);
            } else {
                sysCompact.setStatusBarColor(0xffbfbfbf);
            }
        }
    }

    /**
     * 调用SystemBarCompact的init函数
     */
    public void initSystemBarComp() {
        // 1，设置状态栏颜色
        if (mSystemBarComp != null) {
            // Skipped when no SystemBarCompact was created, for example on unsupported devices or
            // when no tint color was set.
            TitleBar.initSystemBarCompact(mSystemBarComp);
        }
    }

    public void onResume() {
        // 1，设置状态栏颜色
        if (!mNeedStatusTrans) {
            int immersive = ImmersiveUtils.isSupporImmersive();
            if (immersive == 1) {
                int statusBarH = getStatusBarHeight();
                if (0 < statusBarH) {
                    resetTitleBarImmersive(mSystemBarComp, mStateBarTintViewColor);
                }
            }
        }
    }

    public void onStop() {
        // 未使用透明状态栏或手动设置过状态栏颜色时，清除状态栏颜色
        if (!mNeedStatusTrans || mSetStatusColor) {
            int immersive = ImmersiveUtils.isSupporImmersive();
            if (immersive == 1) {
                // The same immersion and status-height checks as onResume, so clearing only runs
                // where a tint could have been applied.
                int statusBarH = getStatusBarHeight();
                if (0 < statusBarH) {
                    clearTitleBarImmersive(mSystemBarComp);
                }
            }
        }
    }

    /**
     * 清除mSystemBarCompact的颜色
     *
     * @param mSystemBarCompact 状态栏设置对象
     */
    private static void clearTitleBarImmersive(SystemBarCompact mSystemBarCompact) {
        // Exceptions from the tint view or the system checks are caught and only printed.
        try {
            if (null != mSystemBarCompact && null != mSystemBarCompact.getStatusBarTintView()) {
                // Color 0 is fully transparent; on MIUI and Flyme, dark mode is also switched off
                // again.
                mSystemBarCompact.getStatusBarTintView().setBackgroundColor(0);
                if (SystemUtil.isMIUI(mSystemBarCompact.getStatusBarTintView().getContext()) || SystemUtil
                        .isFlyme()) {
                    mSystemBarCompact.setStatusBarDarkMode(false);
                }
            }
        } catch (Exception tex) {
            tex.printStackTrace();
        }
    }

    /**
     * 重置mSystemBarCompact的颜色
     *
     * @param mSystemBarCompact 状态栏设置对象
     * @param tintViewColor 重置状态栏颜色
     */
    private static void resetTitleBarImmersive(SystemBarCompact mSystemBarCompact, int tintViewColor) {
        try {
            if (null != mSystemBarCompact && null != mSystemBarCompact.getStatusBarTintView()) {
                mSystemBarCompact.getStatusBarTintView().setBackgroundColor(tintViewColor);
                // -1 is opaque white in ARGB. On MIUI and Flyme it stays white and dark mode is
                // switched on; other systems repaint it with the fixed color 0xffbfbfbf.
                if (-1 == tintViewColor) {
                    if (SystemUtil.isMIUI(mSystemBarCompact.getStatusBarTintView().getContext()) ||
                            SystemUtil.isFlyme()) {
                        mSystemBarCompact.getStatusBarTintView().setBackgroundColor(tintViewColor);
                        mSystemBarCompact.setStatusBarDarkMode(true);
                    } else {
                        mSystemBarCompact.getStatusBarTintView().setBackgroundColor(0xffbfbfbf);
                    }
                }
            }
        } catch (Exception tex) {
            tex.printStackTrace();
        }
    }

    /**
     * 修改状态栏颜色
     * @param color 状态栏的颜色
     */
    public void setStatusColor(int color) {
        // Does nothing without immersion support or with a zero status bar height. On first use it
        // creates the compact with the stored tint and initializes it at once, then paints the
        // requested color on top. mNeedStatusTrans keeps onResume from repainting the stored tint,
        // and mSetStatusColor makes onStop clear the color.
        int immersive = ImmersiveUtils.isSupporImmersive();
        if (immersive == 1) {
            int statusBarH = getStatusBarHeight();
            if (0 < statusBarH) {
                if (mSystemBarComp == null) {
                    mSystemBarComp = TitleBar.setImmersive(mOutActivity, mTitleRoot,
                            mStateBarTintViewColor, mHasPadding);
                    mSystemBarComp.init();
                    mNeedStatusTrans = true;
                }
                if (null != mSystemBarComp && null != mSystemBarComp.getStatusBarTintView()) {
                    mSystemBarComp.getStatusBarTintView().setBackgroundColor(color);
                    mSetStatusColor = true;
                }
            }
        }
    }

    /**
     * 初始化left layout，参数为TITLE_BAR_CONTAINER_LAYOUT_DEFAULT表示使用默认布局
     *
     * @param layout left部分使用的布局
     */
    protected void initLeftView(int layout) {
        // INVISIBLE inflates nothing but marks the slot as changed, which turns off the left
        // setters.
        RelativeLayout containerLeft = mCustomTitle.findViewById(R.id.container_left);
        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsLeftChanged = true;
        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            // With attachToRoot true, inflate returns the container itself, so the lookup below
            // searches the whole left container.
            View view = LayoutInflater.from(mOutActivity).inflate(R.layout.title_bar_left_view, containerLeft, true);
            mLeftTV = view.findViewById(R.id.ivTitleBtnLeft);
            if (mLeftTV != null) {
                mLeftTV.setOnClickListener(onBackListener);
            }
        } else {
            mIsLeftChanged = true;
            LayoutInflater.from(mOutActivity).inflate(layout, containerLeft, true);
        }
        // The container is shown in every case, including the INVISIBLE case where it stays empty.
        containerLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化center layout，参数为TITLE_BAR_CONTAINER_LAYOUT_DEFAULT表示使用默认布局
     *
     * @param layout center布局使用的view
     */
    protected void initCenterView(int layout) {
        RelativeLayout containerCenter = mCustomTitle.findViewById(R.id.container_center);
        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsCenterChanged = true;
        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            // inflate with attachToRoot true returns containerCenter, so setTitleClickListener
            // makes the whole center area clickable.
            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(R.layout.title_bar_center_view, containerCenter, true);
            mTitleTV = mTitleCenterView.findViewById(R.id.ivTitleName);
            // Long titles are cut with an ellipsis at the end once they exceed 9 ems.
            mTitleTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            mTitleTV.setMaxEms(9);
            mTitleImg = mTitleCenterView.findViewById(R.id.ivTitleImg);
        } else {
            mIsCenterChanged = true;
            mTitleCenterView = LayoutInflater.from(mOutActivity).inflate(layout, containerCenter, true);
        }
        containerCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化right layout，参数为TITLE_BAR_CONTAINER_LAYOUT_DEFAULT表示使用默认布局
     *
     * @param layout right布局视图
     */
    protected void initRightView(int layout) {
        RelativeLayout containerRight = mCustomTitle.findViewById(R.id.container_right);
        if (layout == TITLE_BAR_CONTAINER_LAYOUT_INVISIBLE) {
            mIsRightChanged = true;
        } else if (layout == TITLE_BAR_CONTAINER_LAYOUT_DEFAULT) {
            View view = LayoutInflater.from(mOutActivity).inflate(R.layout.title_bar_right_view, containerRight, true);
            // inflate returns containerRight here, which is a RelativeLayout, so mRightView holds
            // the right container in both the default and custom branches.
            if (view instanceof RelativeLayout) {
                mRightView = (RelativeLayout) view;
            }
            mRightTV = view.findViewById(R.id.ivTitleBtnRightText);
            mRightImg = view.findViewById(R.id.ivTitleBtnRightImage);
        } else {
            mIsRightChanged = true;
            View view = LayoutInflater.from(mOutActivity).inflate(layout, containerRight, true);
            if (view instanceof RelativeLayout) {
                mRightView = (RelativeLayout) view;
            }
        }
        containerRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏背景颜色
     *
     * @param bgcolor 颜色
     */
    public void setBackgroundColor(int bgcolor) {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundColor(bgcolor);
        }
    }

    /**
     * 设置标题栏背景资源
     *
     * @param resource 背景资源
     */
    public void setBackgroundRes(int resource) {
        if (mCustomTitle != null) {
            mCustomTitle.setBackgroundResource(resource);
        }
    }

    /**
     * 获取标题栏view
     *
     * @return title的root view
     */
    public View getTitleBar() {
        // Falls back to mCustomTitle when no root has been inflated.
        if (mViewRoot == null) {
            return mCustomTitle;
        } else {
            return mViewRoot;
        }
    }

    /**
     * 设置左边返回按钮点击事件
     *
     * @param onClickListener 点击事件
     */
    public void setLeftListener(View.OnClickListener onClickListener) {
        // Like the other slot setters, this does nothing when the slot is custom or empty, or when
        // its default widget was not found.
        if (!mIsLeftChanged && (mLeftTV != null)) {
            mLeftTV.setOnClickListener(onClickListener);
        }
    }

    /**
     * btn_right点击事件
     *
     * @param onClickListener 事件监听
     */
    public void setRightListener(View.OnClickListener onClickListener) {
        if (!mIsRightChanged && (mRightTV != null)) {
            mRightTV.setOnClickListener(onClickListener);
        }
    }

    /**
     * image_right点击事件
     *
     * @param onClickListener 事件监听
     */
    public void setRightImgListener(View.OnClickListener onClickListener) {
        if (!mIsRightChanged && (mRightImg != null)) {
            mRightImg.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置右边按钮修改image图标
     *
     * @param imget title右边按钮的图片资源
     */
    public void setRightImgRes(int imget) {
        if (!mIsRightChanged && mRightImg != null) {
            mRightImg.setImageResource(imget);
            mRightImg.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    /**
     * 设置右边图片的可见性
     *
     * @param isVisible 可见性
     */
    public void setRightImgVisible(boolean isVisible) {
        if (!mIsRightChanged && (mRightImg != null)) {
            // Hiding uses GONE, so the image gives up its layout space.
            mRightImg.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取ivTitleBtnRight Layout的容器
     *
     * @return right布局容器view
     */
    public RelativeLayout getRightLayout() {
        return mRightView;
    }

    /**
     * 设置左边按钮是否可见
     *
     * @param enable 是否可见
     */
    public void setLeftTvVisbility(boolean enable) {
        if (!mIsLeftChanged && (mLeftTV != null)) {
            // Hiding uses INVISIBLE, so the left button keeps its layout space.
            mLeftTV.setVisibility((enable) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /*
     * 为右边按钮设置text和text颜色
     * 如果text和color string都为空就使用默认的text显示属性
     */
    public void setRightButton(String text, String color) {
        // Non-empty text replaces the image: the text is shown and brought to the front, and the
        // right image is cleared and set to GONE. A color string that Color.parseColor rejects
        // falls back to 0, which is transparent text. For example, "#FF0000" and "red" both give
        // red, while "xyz" gives 0.
        if (!mIsRightChanged && (mRightTV != null)) {
            if (!TextUtils.isEmpty(text)) {
                mRightTV.setText(text);
                mRightTV.setVisibility(View.VISIBLE);
                mRightTV.bringToFront();
                mRightImg.setImageResource(0);
                mRightImg.setBackgroundColor(TitleBar.COLOR_TRANSLATE);
                mRightImg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(color)) {
                int parseColor = 0;
                try {
                    parseColor = Color.parseColor(color);
                } catch (Exception ex) {
                    parseColor = COLOR_TRANSLATE;
                }
                mRightTV.setTextColor(parseColor);
            }
        }
    }

    public void setRightTvVisibility(boolean visible) {
        if (!mIsRightChanged && (mRightTV != null)) {
            mRightTV.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightTvEnable(boolean enable) {
        if (!mIsRightChanged && (mRightTV != null)) {
            mRightTV.setEnabled(enable);
        }
    }

    public void setLeftText(CharSequence text) {
        if (!mIsLeftChanged && (mLeftTV != null)) {
            mLeftTV.setText(text);
            mLeftTV.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftImg(Drawable drawable) {
        if (!mIsLeftChanged && (mLeftTV != null)) {
            // The drawable becomes the button background, which is what setTitleColor recolors and
            // resetTitleColor clears.
            mLeftTV.setBackground(drawable);
            mLeftTV.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(CharSequence text) {
        if (!mIsRightChanged && (mRightTV != null)) {
            mRightTV.setText(text);
            mRightTV.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getRightText() {
        // Returns null when the default right text view does not exist.
        if (mRightTV != null) {
            return mRightTV.getText();
        }
        return null;
    }

    public TextView getRightTV() {
        return mRightTV;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        // No effect on a custom center layout or a centerView title.
        if (!mIsCenterChanged && (mTitleTV != null)) {
            mTitleTV.setText(title);
        }
    }

    /**
     * 设置标题栏图片
     *
     * @param res 资源
     */
    public void setTitleImg(int res) {
        if (!mIsCenterChanged && (mTitleImg != null)) {
            mTitleImg.setImageResource(res);
        }
    }

    public void setTitleImgVisible(boolean isVisbile) {
        if (!mIsCenterChanged && (mTitleImg != null)) {
            mTitleImg.setVisibility((isVisbile) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题栏图片尺寸
     *
     * @param width 标题栏图片宽度
     * @param height 标题栏图片长度
     */
    public void setTitleImageSize(int width, int height) {
        if (!mIsCenterChanged && mTitleImg != null) {
            // New params replace the layout's own: the image sits right of the title text, is
            // vertically centered, and uses the title_bar_image_left dimension as its left margin.
            // Width and height are pixels or the LayoutParams MATCH_PARENT and WRAP_CONTENT
            // constants.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.setMargins(mOutActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_image_left), 0, 0, 0);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.ivTitleName);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleImg.setLayoutParams(params);
        }
    }

    public CharSequence getTitleText() {
        if (mTitleTV != null) {
            return mTitleTV.getText();
        }
        return null;
    }

    /**
     * 设置字体颜色
     *
     * @param color 颜色
     */
    public void setTitleTextColor(int color) {
        if (!mIsCenterChanged && (mTitleTV != null)) {
            mTitleTV.setTextColor(color);
        }
    }

    /**
     * 设置标题栏字体颜色
     *
     * @param color 颜色
     */
    public void setTitleColor(int color) {
        // LightingColorFilter multiplies each pixel's RGB by COLOR_TRANSLATE (0) and then adds
        // color. Every pixel's RGB therefore becomes the given color while its alpha is kept,
        // turning an icon into a flat silhouette; for example, 0xFF000000 gives a black shape.
        if (!mIsLeftChanged && (mLeftTV != null)) {
            mLeftTV.setTextColor(color);

            if (mLeftTV.getBackground() != null) {
                mLeftTV.getBackground().setColorFilter(new LightingColorFilter(COLOR_TRANSLATE, color));
            }
        }
        if (!mIsCenterChanged && (mTitleTV != null)) {
            mTitleTV.setTextColor(color);
        }
        if (!mIsRightChanged) {
            if ((mRightImg != null) && mRightImg.getDrawable() != null) {
                mRightImg.getDrawable().setColorFilter(new LightingColorFilter(
                        COLOR_TRANSLATE, color));
            }
            if (mRightTV != null) {
                mRightTV.setTextColor(color);
            }
        }
    }

    /**
     * 重置标题栏字体颜色
     */
    public void resetTitleColor() {
        // Restores white text (0xffffffff) and removes the filters set by setTitleColor; it does
        // not bring back any earlier custom color.
        if (!mIsLeftChanged && (mLeftTV != null)) {
            mLeftTV.setTextColor(0xffffffff);

            if (mLeftTV.getBackground() != null) {
                mLeftTV.getBackground().clearColorFilter();
            }
        }
        if (!mIsCenterChanged && (mTitleTV != null)) {
            mTitleTV.setTextColor(0xffffffff);
        }
        if (!mIsRightChanged) {
            if ((mRightImg != null) && mRightImg.getDrawable() != null) {
                mRightImg.getDrawable().clearColorFilter();
            }

            if (mRightTV != null) {
                mRightTV.setTextColor(0xffffffff);
            }
        }
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        // mTitleCenterView is the center container, so the listener covers the whole center area,
        // not only the text.
        if (!mIsCenterChanged && (mTitleCenterView != null)) {
            mTitleCenterView.setOnClickListener(clickListener);
        }
    }

    public void setTitleImgClickListener(View.OnClickListener clickListener) {
        // Listens only on the title image; no effect on a custom center layout.
        if (!mIsCenterChanged && (mTitleImg != null)) {
            mTitleImg.setOnClickListener(clickListener);
        }
    }

    /**
     * Returns the title_bar_root child that holds both the title and the content, not the inflated
     * root returned by getTitleBar.
     */
    public View getViewRoot() {
        return mTitleRoot;
    }

    public TextView getLeftBtn() {
        return mLeftTV;
    }

    public TextView getTitleView() {
        return mTitleTV;
    }

    public TextView getRightBtn() {
        return mRightTV;
    }

    public RelativeLayout getTitleLayout() {
        return mCustomTitle;
    }

    public ImageView getRightCornerIcon() {
        return mRightCornerIcon;
    }

    /**
     * 获取标题栏高度
     *
     * @return title bar height
     */

    public int getTitleBarHeight() {
        // getDimension returns a float that is truncated toward zero here, so 143.9 becomes 143.
        return (int) mOutActivity.getApplication().getResources().getDimension(
                R.dimen.title_bar_height);
    }

    /**
     * 获取状态栏高度
     *
     * @return state bar height
     */
    public int getStatusBarHeight() {
        // Read through the application context; a result of 0 makes the tint paths treat the
        // device as having no status bar.
        return ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication());
    }

    /**
     * 获取沉浸式状态栏高度
     *
     * @return 沉浸式状态栏高度
     */
    public int getImmersiveStatusBarHeight() {
        // Unlike getStatusBarHeight, returns 0 unless isSupporImmersive reports 1.
        int immersive = ImmersiveUtils.isSupporImmersive();
        if (immersive == 1) {
            return ImmersiveUtils.getStatusBarHeight(mOutActivity.getApplication());
      }  else {
            return 0;
        }
    }
}
