/*
 * Shows a web page in a full-screen activity whose content is built by LiveWebViewBuilder.
 * onCreate adds timing extras to the launch intent, may install an account from the extras and
 * builds the web content. It then applies bits from the URL's rule value to orientation and the
 * title bar. A global layout listener measures the soft keyboard and posts changes on RxBus.
 * Lifecycle, activity-result and login callbacks are passed to the builder. The activity is
 * LiveBroadcastManager's login listener until onDestroy, and most WebUiUtils title-bar callbacks
 * are left empty.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.IphoneTitleBarActivity;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

public class BrowserActivity extends IphoneTitleBarActivity implements WebUiUtils.WebProgressInterface, WebUiUtils.WebTitleBarInterface,
        WebUiUtils.WebUiMethodInterface, LoginListener {

    private LiveWebViewBuilder mBuilder = null;
    RelativeLayout mContentLayout;

    /**
     * Other bits read below: 4 makes the status bar and title transparent, 8 makes the title
     * transparent, 0x10 hides the title layout, 0x20 forces landscape and 0x400 forces portrait.
     */
    private long mRulesFromUrl = 0;//第0位表示是否隐藏titleBar左按钮，和rules做与运算就可以判断

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private int mKeyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        long pageClickTime = intent.getLongExtra("pageClickTime", 0);
        long webPageClickTime = intent.getLongExtra("webPageClickTime", 0);
        // Times are stamped only when the launcher did not supply them, so values set by start()
        // are kept.
        if (pageClickTime == 0) {
            intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
        }
        // An account is installed only when the appId extra is non-empty; otherwise AccountManager
        // keeps its current account.
        if (!TextUtils.isEmpty(intent.getStringExtra("appId"))) {
            AccountManager.getInstance().setAccount(new Account(intent.getIntExtra("loginType", 0), intent.getStringExtra("appId"),
                    intent.getStringExtra("openId"), intent.getStringExtra("accessToken")));
        }

        if (intent.hasExtra("webviewType")) {
            LiveProcessManager.getInstance().setWebviewType(intent.getIntExtra("webviewType", 1));
        }
        if (webPageClickTime == 0) {
            intent.putExtra("webPageClickTime", System.currentTimeMillis());
        }

        intent.putExtra("webViewActivityOnCreateTime", SystemClock.uptimeMillis());
        super.onCreate(savedInstanceState);
        // These extras are added before createBuilder receives the intent.
        intent.putExtra("window_no_title", true);
        intent.putExtra("createBuilderTime", SystemClock.uptimeMillis());
        // This initial orientation can be overridden by the rule bits in preInitWVParam.
        mIsLandscape = LiveBroadcastManager.instance().isLandscape();
        mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(this, intent).build(5);
        mContentLayout = mBuilder.mContentLayout;
        // The rule value has to be read before preInitWVParam, which depends on it.
        mRulesFromUrl = mBuilder.getRuleFormUrl();

        preInitWVParam();
        // Both branches hide the title and go full screen; only orientation differs.
        // requestWindowFeature must come before setContentView, or Android throws.
        if (mIsLandscape) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(mContentLayout);

        initWVParam();
        mTitleBar.setLeftText(getResources().getString(R.string.back));

        initKeyboardListener();

        LiveBroadcastManager.instance().setLoginListener(this);

        // Uses the open id in AccountManager, which may be the one just taken from the extras.
        LiveDataManager.getInstance().dealConfigRequest(LiveBroadcastManager.instance().getGameID(), AccountManager.getInstance().getOpenId());
    }

    /**
     * With a click time of 0, the overload below stamps the current time.
     */
    public static void start(Context context, String url, Intent intent) {
        start(context, url, "", "", 0, intent);
    }

    /**
     * The caller's extras are copied first, so the keys set below replace any extras with the same
     * name.
     */
    public static void start(Context context, String url, String leftTitleName, String webViewName, long webPageClickTime, Intent intent) {
        Intent openIntent = new Intent(context, BrowserActivity.class);
        if (intent != null) {
            openIntent.putExtras(intent);
        }
        openIntent.putExtra("url", url);
        openIntent.putExtra("webview_show_loading", true);
        openIntent.putExtra("webview_left_name", leftTitleName);
        openIntent.putExtra("webview_title", webViewName);
        openIntent.putExtra("pageClickTime", SystemClock.uptimeMillis());
        if (webPageClickTime != 0) {
            openIntent.putExtra("webPageClickTime", webPageClickTime);
        } else {
            openIntent.putExtra("webPageClickTime", System.currentTimeMillis());
        }
        context.startActivity(openIntent);
    }

    private void initKeyboardListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                mContentLayout.getWindowVisibleDisplayFrame(r);

                // Root height minus visible frame minus status bar, when the window is not
                // fullscreen and so shows one. For example, a 1920 px root
                // with 1100 px visible and a 60 px status bar gives a 760 px keyboard height.
                int heightDiff = mContentLayout.getRootView().getHeight() - (r.bottom - r.top);
                // The status bar id is looked up by name at runtime; a result of 0 means it was
                // not found, and nothing is subtracted.
                int resourceID = getResources().getIdentifier("status_bar_height","dimen","android");
                if (resourceID > 0 && (getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                    int statusBarHeight = getResources().getDimensionPixelSize(resourceID);
                    heightDiff -= statusBarHeight;
                }
                // Global layout fires often, so an event is posted only when the height actually
                // changes.
                if (heightDiff != mKeyboardHeight) {
                    mKeyboardHeight = heightDiff;
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }
                LiveLog.d("Keyboard Size", "Size: ", heightDiff);
            }
        };
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Returns the last measured keyboard height, or 0 until a layout pass has changed it.
     */
    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    private boolean mIsLandscape;
    private int mTitleColor;

    private void preInitWVParam() {
        if ((mRulesFromUrl & 4L) != 0) {
            mStatusTrans = true;
            mTitleTrans = true;
            mStatusColor = 0x00ffffff;
            mTitleColor = 0x00000000;
        }

        if ((mRulesFromUrl & 8L) != 0) {
            mTitleTrans = true;
            mTitleColor = 0x00000000;
        }

        if ((mRulesFromUrl & 0x20L) != 0) {
            mIsLandscape = true;
        }

        // Checked after 0x20, so portrait wins when both bits are set.
        if ((mRulesFromUrl & 0x400L) != 0) {
            mIsLandscape = false;
        }
    }

    private void initWVParam() {
        // Bit 1 hides the left title-bar button; the null checks skip it when the title bar or
        // button is absent.
        if ((mRulesFromUrl & 1L) != 0 && mTitleBar != null && mTitleBar.getLeftBtn() != null) {
            mTitleBar.getLeftBtn().setVisibility(View.GONE);
        }

        if ((mRulesFromUrl & 0x10L) != 0 && mTitleBar != null && mTitleBar.getViewRoot() != null) {
            mTitleBar.getTitleLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LiveLog.d("BrowserActivity", "onConfigurationChanged " + newConfig.orientation);
    }

    @Override
    public void setWebTitle(String title) {
        //这里不需要处理
    }

    @Override
    public void setLeftButton(String title, View.OnClickListener listener) {
        //这里不需要处理
    }

    @Override
    public void resetTitleBarTextColor() {
        //这里不需要处理
    }

    @Override
    public void setTitleBarTextColor(int color) {
        //这里不需要处理
    }

    @Override
    public void setTitleBgColor(int color) {
        //这里不需要处理
    }

    @Override
    public void setRightButton(String imageUrl, String jsMethod, String jsArgs, boolean shouldReport, int rptEntrance1, int rptEntrance2, View.OnClickListener onClickListener) {
        //这里不需要处理
    }

    @Override
    public void setFinishTips(boolean toasted, String back) {
        //这里不需要处理
    }

    @Override
    public void setBackgroundColor(int color) {
        //这里不需要处理
    }

    @Override
    public void showLoading() {
        //显示loading图
        if (mBuilder != null) {
            mBuilder.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        //隐藏loading图
        if (mBuilder != null) {
            mBuilder.hideLoading();
        }
    }

    @Override
    public TextView getRightText() {
        //这里不需要处理
        return null;
    }

    @Override
    public ImageView getRightImage() {
        //这里不需要处理
        return null;
    }

    @Override
    public void setBottomBarVisible(boolean shouldShow) {
        //这里不需要处理
    }

    /**
     * Reports false whatever flags the window has.
     */
    @Override
    public boolean isFullScreen(){
        return false;
    }

    @Override
    public void pullInput(int inputType, String placeholder, int maxLength, String callbackMethod, String callbackArgs){

    }

    /**
     * The builder gets the result after the base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        if(mBuilder!=null){
            mBuilder.onActivityResult(requestCode,resultCode,returnedIntent);
        }
    }

    public void setTitleBarVisible(boolean shouldShow) {
        //这个方法是真正显示隐藏titlebar的方法
        if (shouldShow) {
            mTitleBar.setTitleBarVisible(View.VISIBLE);
        } else {
            mTitleBar.setTitleBarVisible(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBuilder != null) {
            mBuilder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBuilder != null) {
            mBuilder.onPause();
        }
    }

    /**
     * Removes the keyboard listener and clears the login listener so that neither still points at
     * a destroyed activity. It then releases the builder and flushes queued report data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        LiveBroadcastManager.instance().setLoginListener(null);
        if (mBuilder != null) {
            mBuilder.onDestroy();
        }
        ReportUtil.flushReportData();
    }

    /**
     * Passed to the builder; onLogout below does nothing.
     */
    @Override
    public void onLoginFinished() {
        if (mBuilder != null) {
            mBuilder.onLoginFinished();
        }
    }

    @Override
    public void onLogout() {

    }
}
