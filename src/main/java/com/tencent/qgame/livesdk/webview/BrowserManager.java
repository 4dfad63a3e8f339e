/*
 * Hosts one H5 web view as an overlay on a host Activity and moves it among full screen, a
 * draggable small window, a collapsed logo and closed. start() stores the activity, URL and screen
 * geometry, subscribes to RxBus events from the page, and posts an open message to a main-looper
 * Handler. handleMessage() then builds the view and carries out every later state change. Page
 * events and public lifecycle calls are turned into handler messages, so view work runs on the
 * main thread. Each state change is reported to both status listeners, and closing clears views,
 * subscriptions and small-window geometry so start() can run again.
 */
package com.tencent.qgame.livesdk.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.ipc.IPCWebViewStatusListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.ScreenUtils;
import com.tencent.qgame.livesdk.widget.DragableLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * H5页面的管理类，解决页面显示，响应关系
 */
public class BrowserManager implements Handler.Callback, LoginListener {

    private static final String TAG = "BrowserManager";
    private static BrowserManager sInstance;

    /**
     * Status codes sent to both listeners and compared with WebViewChangedEvent; the event
     * subscriber acts only on SMALL_WINDOW, FULL_SCREEN and HIDE_WINDOW, while OPEN and CLOSED are
     * only sent out by this class.
     */
    public static final int WEBVIEW_OPEN = 0;
    public static final int WEBVIEW_CLOSED = 1;
    public static final int WEBVIEW_SMALL_WINDOW = 2;
    public static final int WEBVIEW_FULL_SCREEN = 3;
    public static final int WEBVIEW_HIDE_WINDOW = 4;

    /**
     * Substring checked in both the top URL and an incoming URL; when both contain it the top
     * entry is replaced rather than pushed, so moving from one live room to another does not
     * deepen the back stack.
     */
    private static final String LIVE_ROOM_URL_KEY = "anchorid";

    // 两次回退之间的最小间隔（毫秒）
    public static final int POP_BACK_INTERVAL = 1000;

    /**
     * Logo size in dp, converted with DensityUtil.dp2px so the logo's center lands on the window's
     * center.
     */
    private static final int SMALL_WINDOW_LOGO_WIDTH = 69;
    private static final int SMALL_WINDOW_LOGO_HEIGHT = 32;

    // webview的详细信息
    private LiveWebViewBuilder mBuilder = null;
    /**
     * Both listeners may be null; every status change checks each one separately and sends it the
     * same code.
     */
    private WebViewStatusChangedListener mWebViewListener;
    private IPCWebViewStatusListener ipcWebViewStatusListener;
    /**
     * Set to null after a destroy-triggered close, once the close logic has finished reading it.
     */
    private Activity mActivity;
    private Handler mHandler;
    /**
     * Carries the starting URL as the "url" extra into LiveWebViewBuilder.createBuilder.
     */
    private Intent mIntent;
    /**
     * Back stack of page URLs; the last element is the page on screen. It is cleared on close, and
     * the page-event subscriber ignores events while it is empty.
     */
    private List<String> mWebViewUrls;
    /**
     * Time of the last accepted PopBackEvent; starting at 0 lets the first event through.
     */
    private long mLastPopBackTime;
    /**
     * Read only while the view is being built, to choose small-window or full-size layout params.
     */
    private boolean mIsSmallWindow = false;
    /**
     * Small-window position and size in pixels. A zero width or height makes initData compute
     * defaults, and close sets all four back to zero.
     */
    private int mSmallWindowPosX = 0;
    private int mSmallWindowPosY = 0;
    private int mSmallWindowWidth = 0;
    private int mSmallWindowHeight = 0;
    /**
     * True while a full-screen-to-small animation runs, so a second request does not start an
     * overlapping animation; close also resets it.
     */
    private boolean mShowingSmallWindow = false;
    /**
     * Applied to the DragableLayout only when it is built, so setNeedDrag takes effect on the next
     * open.
     */
    private boolean mIsNeedDrag = true;

    /**
     * Real screen size captured once in initData; isLandscape and every animation target are
     * derived from it.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Full-size container added to the activity's content; it parents the web view's content
     * layout and the logo.
     */
    private DragableLayout mDragableLayout;
    private RelativeLayout mContentLayout;
    private View mWebView;
    /**
     * Kept so close can unregister the same listener instance from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Last keyboard height posted, used to suppress repeat KeyboardEvents.
     */
    private int mKeyboardHeight;
    /**
     * Non-null only while the window is collapsed to the logo; showLogoView uses this to add at
     * most one logo.
     */
    private ImageView mLogoView;

    // rxbus的订阅关系
    private CompositeSubscription mOpenUrlSubscriber = new CompositeSubscription();
    private CompositeSubscription mPopBackSubscriber = new CompositeSubscription();
    private CompositeSubscription mWebViewStatusSubscriber = new CompositeSubscription();

    /**
     * Scripts run in the page after an animation ends; each dispatches a DOM event so the page can
     * adapt to the new size.
     */
    public static final String FULL_SCREEN_JAVASCRIPT =
            "(function (){var event = new Event('UIShowFullScreenEvent');document.dispatchEvent(event);})();";
    public static final String SMALL_SCREEN_JAVASCRIPT =
            "(function (){var event = new Event('UIShowSmallScreenEvent');document.dispatchEvent(event);})();";

    /**
     * Handler message codes; public methods and RxBus callbacks post these so all view work runs
     * on the main looper.
     */
    private static final int MSG_WEBVIEW_OPEN = 1;
    private static final int MSG_WEBVIEW_ONCREATE = 2;
    private static final int MSG_WEBVIEW_ONRESUME = 3;
    private static final int MSG_WEBVIEW_ONPAUSE = 4;
    private static final int MSG_WEBVIEW_ONDESTROY = 5;
    private static final int MSG_WEBVIEW_ONBACKPRESSED = 6;
    private static final int MSG_WEBVIEW_LOGIN_FINISHED = 7;
    private static final int MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN = 8;
    private static final int MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO = 9;
    private static final int MSG_WEBVIEW_FULL_SCREEN = 10;
    private static final int MSG_WEBVIEW_HIDE_WINDOW = 11;
    private static final int MSG_WEBVIEW_CLOSE_WINDOW = 12;

    /**
     * Lazily creates the shared instance, locking on the class only while the instance is still
     * null.
     */
    public static BrowserManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowserManager.class) {
                if (sInstance == null) {
                    sInstance = new BrowserManager();
                }
            }
        }
        return sInstance;
    }

    // 初始化webview，主要做了数据初始化和webview创建动作
    public void start(Activity activity, String url, boolean isSmallWindow) {
        if (mBuilder == null) {
            // 只在尚未创建时创建webview
            initData(activity, url, isSmallWindow);
            // Subscriptions are registered before the open message is handled, so page events
            // after the view appears update the URL stack.
            registerSubscriber();
            LiveBroadcastManager.instance().setLoginListener(this);
            // The view itself is built later, when the main-looper handler processes this message,
            // not inside start().
            mHandler.sendEmptyMessage(MSG_WEBVIEW_OPEN);
        }
    }

    /**
     * Resets per-session state; the URL stack starts with just the initial URL.
     */
    void initData(Activity activity, String url, boolean isSmallWindow) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper(), this);
        mIntent = new Intent();
        mIntent.putExtra("url", url);
        mWebViewUrls = new ArrayList<>();
        mWebViewUrls.add(url);

        // 获取屏幕尺寸，并在未设置时计算默认小窗尺寸
        Point point = ScreenUtils.getRealSize(activity);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        // Default small window is 40% of the longer screen side at 16:9; on a 1920x1080 screen
        // width = 0.4*1920 = 768 and height = 9*768/16 = 432. Sizes set through setSmallWindow are
        // kept only if both are non-zero.
        if (mSmallWindowWidth == 0 || mSmallWindowHeight == 0) {
            mSmallWindowWidth = (int) (0.4 * Math.max(mScreenWidth, mScreenHeight));
            mSmallWindowHeight = (int) (9 * mSmallWindowWidth * 1.0f / 16);
        }
        mIsSmallWindow = isSmallWindow;
    }

    /**
     * Each subscription goes into its own CompositeSubscription, and all three are cleared on
     * close.
     */
    void registerSubscriber() {
        // 监听H5页面的打开链接
        mOpenUrlSubscriber.add(RxBus.getInstance().toObservable(OpenUrlEvent.class)
                .subscribe(new Action1<OpenUrlEvent>() {
                    @Override
                    public void call(OpenUrlEvent event) {
                        // Example: stack [room?anchorid=1]; an event for room?anchorid=2 replaces
                        // the top, an event for page B is pushed, and a repeat of the top URL is
                        // ignored.
                        if (mWebViewUrls.size() > 0 && event.getUrl() != null) {
                            String url = mWebViewUrls.get(mWebViewUrls.size() - 1);
                            if (url.contains(LIVE_ROOM_URL_KEY) && event.getUrl().contains(LIVE_ROOM_URL_KEY)) {
                                mWebViewUrls.set(mWebViewUrls.size() - 1, event.getUrl());
                                LiveLog.d(TAG, "webView replace url " + event.getUrl());
                            } else if (!url.equals(event.getUrl())) {
                                mWebViewUrls.add(event.getUrl());
                                LiveLog.d(TAG, "webView add url " + event.getUrl());
                            }
                        }
                    }
                }));

        // 监听H5页面中的回退键的回调
        mPopBackSubscriber.add(RxBus.getInstance().toObservable(PopBackEvent.class)
                .subscribe(new Action1<PopBackEvent>() {
                    @Override
                    public void call(PopBackEvent event) {
                        // Drops page back requests closer than POP_BACK_INTERVAL to the last
                        // accepted one; events at 5000 and 5600 ms accept only the first, and one
                        // at 6100 ms is accepted again.
                        long now = System.currentTimeMillis();
                        if (now - mLastPopBackTime > POP_BACK_INTERVAL) {
                            mLastPopBackTime = now;
                            doOnBackPressed();
                        }
                    }
                }));

        // 处理H5页面中小窗、全屏、隐藏的变化监听处理
        mWebViewStatusSubscriber.add(RxBus.getInstance().toObservable(WebViewChangedEvent.class)
                .subscribe(new Action1<WebViewChangedEvent>() {
                    @Override
                    public void call(WebViewChangedEvent event) {
                        // Events are only turned into handler messages here; the actual layout
                        // change happens in handleMessage on the main looper.
                        if (event.getWebViewStatus() == WEBVIEW_SMALL_WINDOW) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN);
                        } else if (event.getWebViewStatus() == WEBVIEW_FULL_SCREEN) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
                        } else if (event.getWebViewStatus() == WEBVIEW_HIDE_WINDOW) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_HIDE_WINDOW);
                        }
                    }
                }));
    }

    /**
     * Runs on the main looper. Every case except open does nothing once the builder is null, and
     * the method always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WEBVIEW_OPEN:
                if (mBuilder == null) {
                    // The keyboard listener is attached right after building, because it observes
                    // the builder's content layout.
                    initWebViewBuilder();
                    initKeyboardListener();
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                    }
                    // Posts a resume message; this works because mBuilder was just set.
                    doOnResume();
                    LiveLog.d(TAG, "open webView");
                }
                break;
            case MSG_WEBVIEW_ONCREATE:
                if (mBuilder != null) {
                    mBuilder.onCreate();
                }
                break;
            case MSG_WEBVIEW_ONRESUME:
                if (mBuilder != null) {
                    mBuilder.onResume();
                }
                break;
            case MSG_WEBVIEW_ONPAUSE:
                if (mBuilder != null) {
                    mBuilder.onPause();
                }
                break;
            case MSG_WEBVIEW_ONDESTROY:
                if (mBuilder != null) {
                    // Close runs synchronously here, not posted, because its orientation check
                    // reads mActivity, which is nulled on the next line.
                    handleMessage(Message.obtain(mHandler, MSG_WEBVIEW_CLOSE_WINDOW));
                    mActivity = null;
                }
                break;
            case MSG_WEBVIEW_ONBACKPRESSED:
                if (mBuilder != null) {
                    // Pops the current page and reloads the previous one; with [A, B] this loads
                    // A, and with [A] alone the window closes instead.
                    if (mWebViewUrls.size() > 1) {
                        mWebViewUrls.remove(mWebViewUrls.size() - 1);
                        String url = mWebViewUrls.get(mWebViewUrls.size() - 1);
                        mBuilder.setUrl(url);
                        mBuilder.loadUrl();
                        LiveLog.d(TAG, "load url ", url);
                    } else if (mWebViewUrls.size() == 1) {
                        mHandler.sendEmptyMessage(MSG_WEBVIEW_CLOSE_WINDOW);
                        LiveLog.d(TAG, "back to game");
                    }
                }
                break;
            case MSG_WEBVIEW_LOGIN_FINISHED:
                if (mBuilder != null) {
                    mBuilder.onLoginFinished();
                }
                break;
            case MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    // Landscape animates scale and translation; portrait jumps the layout params
                    // straight to the saved small-window rectangle.
                    if (isLandscape()) {
                        showSmallWindowFormFullScreen();
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                        layoutParams.width = mSmallWindowWidth;
                        layoutParams.height = mSmallWindowHeight;
                        layoutParams.leftMargin = mSmallWindowPosX;
                        layoutParams.topMargin = mSmallWindowPosY;
                        mContentLayout.requestLayout();
                    }
                }
                break;
            case MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    showSmallWindowFromLogo();
                }
                break;
            case MSG_WEBVIEW_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    if (isLandscape()) {
                        showFullScreen();
                    } else {
                        // Portrait saves the current position before expanding, so a later shrink
                        // returns the window to where it was.
                        mSmallWindowPosX = mContentLayout.getLeft();
                        mSmallWindowPosY = mContentLayout.getTop();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                        layoutParams.width = mScreenWidth;
                        layoutParams.height = mScreenHeight;
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        mContentLayout.requestLayout();
                    }
                }
                break;
            case MSG_WEBVIEW_HIDE_WINDOW:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_HIDE_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_HIDE_WINDOW);
                    }
                    hideLiveHallWindow();
                }
                break;
            case MSG_WEBVIEW_CLOSE_WINDOW:
                if (mBuilder != null) {
                    // Subscriptions and the global layout listener are removed before the views
                    // are released, while mContentLayout is still non-null.
                    mWebViewUrls.clear();
                    mOpenUrlSubscriber.clear();
                    mPopBackSubscriber.clear();
                    mWebViewStatusSubscriber.clear();
                    mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                    ((ViewGroup) mDragableLayout.getParent()).removeView(mDragableLayout);
                    mDragableLayout = null;
                    mBuilder.onDestroy();
                    mBuilder = null;
                    mContentLayout = null;
                    mGlobalLayoutListener = null;
                    mLogoView = null;
                    // Zeroed geometry makes the next initData compute default small-window sizes
                    // again.
                    mSmallWindowPosX = 0;
                    mSmallWindowPosY = 0;
                    mSmallWindowWidth = 0;
                    mSmallWindowHeight = 0;
                    mShowingSmallWindow = false;
                    mIsNeedDrag = true;
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                    }
                    // If the screen was captured as portrait and the activity now requests another
                    // orientation, portrait is requested again.
                    if (mScreenWidth < mScreenHeight && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Adds a full-size DragableLayout to the activity, builds the web view, then places the
     * builder's content layout inside it, either full size or at the stored small-window
     * rectangle.
     */
    private void initWebViewBuilder() {
        mDragableLayout = new DragableLayout(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mDragableLayout, layoutParams);
        mDragableLayout.setNeedDrag(mIsNeedDrag);
        mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(mActivity, mIntent).build(5);
        mBuilder.getWebView().setBackgroundColor(Color.BLACK);
        if (mBuilder.getWebView().getX5WebViewExtension() != null) {
            LiveLog.d(TAG, "X5内核 " + QbSdk.getTbsVersion(mActivity.getApplicationContext()));
        } else {
            LiveLog.d(TAG, "原生内核");
        }
        mWebView = mBuilder.getWebView().getChildAt(0);
        mContentLayout = mBuilder.mContentLayout;
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // With no prior setSmallWindow call the position is 0,0, so the small window starts at the
        // top-left corner.
        if (mIsSmallWindow) {
            layoutParams2.leftMargin = mSmallWindowPosX;
            layoutParams2.topMargin = mSmallWindowPosY;
            layoutParams2.width = mSmallWindowWidth;
            layoutParams2.height = mSmallWindowHeight;
        }
        mDragableLayout.addView(mContentLayout, layoutParams2);
    }

    /**
     * Turns the scale and translation left by an animation into real layout params and then clears
     * the transforms. Scaling is about the view's center, so the left edge is left + translationX
     * + (width - scaledWidth)/2. Example: 1920-wide view at scale 0.4 with translationX -476 gives
     * width 768 and leftMargin -476 + 576 = 100.
     */
    private void adjustContentLayout() {
        int leftMargin = mContentLayout.getLeft();
        int topMargin = mContentLayout.getTop();
        int width = mContentLayout.getWidth();
        int height = mContentLayout.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.width = (int) (width * mContentLayout.getScaleX());
        layoutParams.height = (int) (height * mContentLayout.getScaleY());
        layoutParams.leftMargin = (int) (leftMargin + mContentLayout.getTranslationX() + (width - layoutParams.width) / 2);
        layoutParams.topMargin = (int) (topMargin + mContentLayout.getTranslationY() + (height - layoutParams.height) / 2);
        // Snaps each dimension to whichever of screen size or small-window size is nearer,
        // absorbing float rounding from the scale.
        layoutParams.width = Math.abs(layoutParams.width - mScreenWidth) < Math.abs(layoutParams.width - mSmallWindowWidth) ?
                mScreenWidth : mSmallWindowWidth;
        layoutParams.height = Math.abs(layoutParams.height - mScreenHeight) < Math.abs(layoutParams.height - mSmallWindowHeight) ?
                mScreenHeight : mSmallWindowHeight;

        mContentLayout.setScaleX(1.0f);
        mContentLayout.setScaleY(1.0f);
        mContentLayout.setTranslationX(0);
        mContentLayout.setTranslationY(0);
        mContentLayout.requestLayout();
    }

    /**
     * Installs a global layout listener on the content layout that reports keyboard height through
     * RxBus KeyboardEvent; close removes it.
     */
    private void initKeyboardListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mContentLayout.getWindowVisibleDisplayFrame(r);
                // Keyboard height is the root view height minus the visible frame height, less the
                // status bar when that dimension exists and the window is not fullscreen. Example:
                // root 1920, visible frame 1000, status bar 60 gives 860. An event is posted only
                // when the value changes.
                int heightDiff = mContentLayout.getRootView().getHeight() - (r.bottom - r.top);
                int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0 && (mActivity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                    heightDiff -= mActivity.getResources().getDimensionPixelSize(resourceId);
                }
                if (heightDiff != mKeyboardHeight) {
                    mKeyboardHeight = heightDiff;
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }
                LiveLog.d("Keyboard Size", "Size: ", heightDiff);
            }
        };
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void showLayoutAnimation(float small, float large) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mContentLayout,
                "layout", small, large);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int allWidth = mScreenWidth - mSmallWindowWidth;
                int allHeight = mScreenHeight - mSmallWindowHeight;
                float fraction = (Float) animation.getAnimatedValue();
                int width = (int) (mSmallWindowWidth + allWidth * fraction);
                int height = (int) (mSmallWindowHeight + allHeight * fraction);
                int marginLeft = (int) (mSmallWindowPosX * (1 - fraction));
                int marginTop = (int) (mSmallWindowPosY * (1 - fraction));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.leftMargin = marginLeft;
                layoutParams.topMargin = marginTop;
                mContentLayout.requestLayout();
            }
        });
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * The four float arguments are end values, not start values: each animator runs from the
     * view's current scale or translation, so a call continues from wherever the previous
     * animation left the view. All four run together for 500 ms, and the listener is optional.
     */
    private void showCustomAnimation(float startScaleX, float startScaleY, float startTransX,
                                     float startTransY, AnimatorListenerAdapter animatorListener) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mContentLayout, "scaleX", mContentLayout.getScaleX(), startScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mContentLayout, "scaleY", mContentLayout.getScaleY(), startScaleY);
        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(mContentLayout, "TranslationX", mContentLayout.getTranslationX(), startTransX);
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(mContentLayout, "TranslationY", mContentLayout.getTranslationY(), startTransY);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(transXAnimator).with(transYAnimator);
        animatorSet.setDuration(500);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    /**
     * Targets shrink a full-screen view onto the small rectangle. On 1920x1080 with a 768x432
     * window at 100,50, the scale is 0.4 and the translation is 100-576 = -476, 50-324 = -274.
     */
    private void showSmallWindowFormFullScreen() {
        if (!mShowingSmallWindow) {
            mShowingSmallWindow = true;
            float startScaleX = (float) mSmallWindowWidth / mScreenWidth;
            float startScaleY = (float) mSmallWindowHeight / mScreenHeight;
            float startTranX = mSmallWindowPosX - (mScreenWidth - mSmallWindowWidth) / 2;
            float startTranY = mSmallWindowPosY - (mScreenHeight - mSmallWindowHeight) / 2;
            showCustomAnimation(startScaleX, startScaleY, startTranX, startTranY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Returns early if the window was closed during the animation; close has
                    // already reset mShowingSmallWindow.
                    if (mBuilder == null) {
                        return;
                    }
                    adjustContentLayout();
                    mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
                    mShowingSmallWindow = false;
                }
            });
        }
    }

    /**
     * Stores the current small-window position first so a later shrink returns there. Example:
     * window at 100,50 sized 768x432 on 1920x1080 gives scale 2.5 and translation 576-100 = 476,
     * 324-50 = 274.
     */
    private void showFullScreen() {
        mSmallWindowPosX = mContentLayout.getLeft();
        mSmallWindowPosY = mContentLayout.getTop();
        float startScaleX = (float) mScreenWidth / mSmallWindowWidth;
        float startScaleY = (float) mScreenHeight / mSmallWindowHeight;
        int startTranX = (mScreenWidth - mSmallWindowWidth) / 2 - mSmallWindowPosX;
        int startTranY = (mScreenHeight - mSmallWindowHeight) / 2 - mSmallWindowPosY;
        showCustomAnimation(startScaleX, startScaleY, startTranX, startTranY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mBuilder == null) {
                    return;
                }
                adjustContentLayout();
                mBuilder.getWebView().callJs(FULL_SCREEN_JAVASCRIPT);
            }
        });
    }

    /**
     * Shrinks the view to near-zero scale with no translation, so it collapses toward its own
     * center. The logo is added only after the animation ends.
     */
    private void hideLiveHallWindow() {
        showCustomAnimation(0.001f, 0.001f, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mBuilder == null) {
                    return;
                }
                showLogoView();
            }
        });
    }

    /**
     * Moves the still collapsed view to the position hideLogoView derived from the logo, then
     * grows it back to scale 1 about that spot.
     */
    private void showSmallWindowFromLogo() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        layoutParams.leftMargin = mSmallWindowPosX;
        layoutParams.topMargin = mSmallWindowPosY;
        mContentLayout.requestLayout();
        showCustomAnimation(1.0f, 1.0f, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mBuilder == null) {
                    return;
                }
                mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
            }
        });
    }

    /**
     * Adds the logo only if none exists, centered on the collapsed window's center. Example:
     * window spanning 100 to 868 has center 484; a 69dp logo at 138px gets leftMargin 484 - 69 =
     * 415.
     */
    private void showLogoView() {
        if (mLogoView == null) {
            mLogoView = new ImageView(mActivity);
            mLogoView.setImageResource(R.drawable.icon_show_small_window);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int marginLeft = (mContentLayout.getLeft() + mContentLayout.getRight()) / 2;
            int marginTop = (mContentLayout.getTop() + mContentLayout.getBottom()) / 2;
            layoutParams.leftMargin = marginLeft - (int) DensityUtil.dp2px(mActivity, SMALL_WINDOW_LOGO_WIDTH) / 2;
            layoutParams.topMargin = marginTop - (int) DensityUtil.dp2px(mActivity, SMALL_WINDOW_LOGO_HEIGHT) / 2;
            mDragableLayout.addView(mLogoView, layoutParams);
            mLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLogoView();
                }
            });
        }
    }

    /**
     * Centers the small window on the logo's center. With the logo at 415 to 553 the center is
     * 484, and 484 - 768/2 = 100 restores the original position.
     */
    private void hideLogoView() {
        mSmallWindowPosX = (mLogoView.getLeft() + mLogoView.getRight()) / 2 - mSmallWindowWidth / 2;
        mSmallWindowPosY = (mLogoView.getTop() + mLogoView.getBottom()) / 2 - mSmallWindowHeight / 2;
        mDragableLayout.removeView(mLogoView);
        mLogoView = null;
        mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO);
    }

    /**
     * Uses the sizes captured at start, not the current orientation.
     */
    private boolean isLandscape() {
        return mScreenWidth > mScreenHeight;
    }

    /**
     * Values survive only until close, which zeroes them, so they must be set before each start; a
     * zero width or height is replaced by defaults in initData.
     */
    public void setSmallWindow(int x, int y, int width, int height) {
        mSmallWindowPosX = x;
        mSmallWindowPosY = y;
        mSmallWindowWidth = width;
        mSmallWindowHeight = height;
    }

    public void setWebViewStatusListener(WebViewStatusChangedListener listener) {
        mWebViewListener = listener;
    }

    public WebViewStatusChangedListener getWebViewStatusListener() {
        return mWebViewListener;
    }

    public void setIpcWebViewStatusListener(IPCWebViewStatusListener listener) {
        ipcWebViewStatusListener = listener;
    }

    /**
     * Only detaches both status listeners; the web view and its subscriptions stay as they are.
     */
    public void tearDown() {
        setWebViewStatusListener(null);
        setIpcWebViewStatusListener(null);
    }

    public void doOnCreate() {

    }

    /**
     * Lifecycle calls are forwarded only once the builder exists; before the open message has been
     * handled they do nothing.
     */
    public void doOnResume() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONRESUME);
        }
    }

    public void doOnPause() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONPAUSE);
        }
    }

    public void doOnDestroy() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONDESTROY);
        }
    }

    /**
     * Returns true when a back request was queued; the pop itself happens later on the main
     * looper. Page PopBackEvents also come through here.
     */
    public boolean doOnBackPressed() {
        boolean handle = false;
        if (mBuilder != null && mWebViewUrls.size() > 0) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONBACKPRESSED);
            handle = true;
        }
        return handle;
    }

    public void setNeedDrag(boolean isNeedDrag) {
        mIsNeedDrag = isNeedDrag;
    }

    /**
     * Posts the close rather than running it, so teardown happens on the main looper.
     */
    public void closeWebView() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_CLOSE_WINDOW);
        }
    }

    @Override
    public void onLoginFinished() {
        if (mBuilder != null) {
            // The web view is reset on the calling thread right away; the builder's own login
            // handling is posted to the main looper.
            mBuilder.getWebView().reset();
            mHandler.sendEmptyMessage(MSG_WEBVIEW_LOGIN_FINISHED);
        }
    }

    @Override
    public void onLogout() {

    }
}
