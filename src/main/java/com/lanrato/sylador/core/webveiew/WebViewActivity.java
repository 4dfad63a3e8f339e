/*
 * Activity that shows a web page in an SDKWebView, set up entirely through Intent string extras.
 * The extras name the web view and overlay classes to build by reflection, a JavaScript bridge
 * object and its injected name, a lifecycle presenter, an optional close-button image, and the
 * URL. onCreate builds the views, then the bridge, then the presenter, fires the WEBVIEW
 * callback's onViewShow, and loads the URL. Each later lifecycle, back and result event goes to
 * the web view and, when present, to the presenter. onDestroy fires onViewDismiss and tears the
 * web view down.
 */
package com.lanrato.sylador.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.activity.BaseActivity;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.presenter.IActivityPresenter;
import com.lanrato.sylador.core.webveiew.model.SDKJSMethod;
import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.core.webveiew.view.IExtendView;

/**
 * 
 * @Desc: 此类为SDK所用的一个显示网页的Activity
 *        Intent param1: param1: URL 表示需要加载页面的Url
 *        param2:JS_METHOD_CLASS_PATH 表示供js调用的纯java方法
 *        param3:INJECT_OBJECT_NAME 表示注入到JS中的对象名称
 *        param4:ACTIVITY_PRESENTER_CLASS_PATH 表示该Activity的生命周期的处理类
 *        param5:CLOSE_IMG_RES 表示该Activity的关闭按钮图片的资源名称,默认放在右上角，不需要的话则需要传空
 * 
 */
public class WebViewActivity extends BaseActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * <p>네트워크 요청 URL (string)</p>
     *
     * webview로 띄우고자 하는 Url
     */
    public static final String URL = "URL";

    /**
     * <p>Js 함수 리스트가 선언되어있을(SDKJSMethod 상속) java 클래스 (string)</p>
     *
     * 클래스 패스 정보
     */
    public static final String JS_METHOD_CLASS_PATH = "JS_METHOD_CLASS_PATH";

    /**
     * <p>웹뷰가 사용할 브릿지 이름. (string)</p>
     *
     * 브릿지 이름 설정
     */
    public static final String INJECT_OBJECT_NAME = "INJECT_OBJECT_NAME";

    /**
     * <p>웹뷰가 이용가능한 라이프사이클 정보</p>
     *
     * IActivityPresenter
     */
    public static final String ACTIVITY_PRESENTER_CLASS_PATH  = "ACTIVITY_PRESENTER_CLASS_PATH";


    /**
     * <p>웹뷰 닫힘 버튼 이미지의 drawable 리소스 이름 (string)</p>
     *
     * 비어 있으면 닫힘 버튼을 만들지 않음
     */
    public static final String CLOSE_IMG_RES = "CLOSE_IMG_RES";

    /** The SDKWebView subclass for the page (string; its constructor takes a MutableContextWrapper and the ProgressBar). */
    public static final String WEBVIEW_PATH = "WEBVIEW_PATH";

    /** The IExtendView shown with the page (string; its constructor takes the Activity and the SDKWebView). */
    public static final String EXTEND_VIEW_PATH = "EXTEND_VIEW_PATH";

    /**
     * Comes from the layout's fl_content. It holds the web view, then the extend view, then the
     * close button; later children draw on top, so the button sits over the page.
     */
    private FrameLayout  mContentView;

    private SDKWebView mSDKWebView;

    private ProgressBar mProgressBar;

    /**
     * Null unless ACTIVITY_PRESENTER_CLASS_PATH names a class that ReflectUtils can instantiate,
     * so every lifecycle method checks it first.
     */
    private IActivityPresenter mActivityPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.e(TAG, "onCreate");
        setContentView(ResourceUtils.getLayoutId(this, "r1_plat_core_view_webview_activity"));
        // initView must come first because initData registers the bridge on mSDKWebView. The URL
        // loads last, after the bridge has been added.
        initView();
        initData();
        initActivityPresenter();
        showCallback();
        loadUrl();
        // Runs even when loadUrl has just called finish for an empty URL.
        if (mActivityPresenter != null) {
            mActivityPresenter.onCreate(this);
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "fl_content"));
        // Must be found before createWebView, which passes this ProgressBar to the web view's
        // constructor.
        mProgressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId(this, "pb_progress"));
        mSDKWebView = createWebView();
        mContentView.addView(mSDKWebView);
        addExtendView();
        String closeImgRes = getIntent().getStringExtra(CLOSE_IMG_RES);
        createCloseBtn(closeImgRes);
    }

    /** The web view of the class WEBVIEW_PATH names, else the plain one. */
    private SDKWebView createWebView() {
        // ReflectUtils gets the class name, the constructor parameter types and the arguments. Any
        // result that is not an SDKWebView, null included, falls back to a plain SDKWebView built
        // on the activity itself.
        Object webView = ReflectUtils.newInstance(getIntent().getStringExtra(WEBVIEW_PATH),
                new Class<?>[]{MutableContextWrapper.class, ProgressBar.class},
                new Object[]{new MutableContextWrapper(this), mProgressBar});
        return webView instanceof SDKWebView ? (SDKWebView) webView : new SDKWebView(this, mProgressBar);
    }

    /** The view EXTEND_VIEW_PATH names (such as a tool bar), shown over the page. */
    private void addExtendView() {
        Object extendView = ReflectUtils.newInstance(getIntent().getStringExtra(EXTEND_VIEW_PATH),
                new Class<?>[]{Activity.class, SDKWebView.class}, new Object[]{this, mSDKWebView});
        // A result that is not an IExtendView, null included, is ignored, and no overlay is added.
        if (extendView instanceof IExtendView) {
            mContentView.addView((IExtendView) extendView);
            ((IExtendView) extendView).show();
        }
    }

    private void createCloseBtn(String closeImgRes) {
        // With a missing or empty extra, no close button is created.
        if (StringVerifyUtil.isNotEmpty(closeImgRes)) {
            ImageView closeBtn = new ImageView(this);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the top-right corner, with equal top and right margins from
            // DisPlayUtil.toDp(this, 5).
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            int margin = DisPlayUtil.toDp(this, 5);
            params.setMargins(0, margin, margin, 0);
            closeBtn.setLayoutParams(params);
            closeBtn.setImageResource(ResourceUtils.getDrawableId(this, closeImgRes));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole activity at once, unlike the back key, which first steps
                    // back through the page history.
                    WebViewActivity.this.finish();
                }
            });
            if (mContentView != null) {
                mContentView.addView(closeBtn);
            }
        }
    }

    private void initData() {
        String methodClassPath = getIntent().getStringExtra(JS_METHOD_CLASS_PATH);
        String injectName = getIntent().getStringExtra(INJECT_OBJECT_NAME);
        // Runs when either extra is non-empty, but the bridge is registered only if an instance is
        // created.
        if (StringVerifyUtil.isNotEmpty(methodClassPath) || StringVerifyUtil.isNotEmpty(injectName)) {
            Object webJs = ReflectUtils.newInstance(methodClassPath);
            if (webJs != null) {
                // The named class must extend SDKJSMethod; otherwise this cast throws
                // ClassCastException.
                SDKJSMethod jsMethod = (SDKJSMethod) webJs;
                jsMethod.setActivity(this);
                jsMethod.setWebView(mSDKWebView);
                // Scripts in the page reach the bridge object under injectName.
                mSDKWebView.addJavascriptInterface(jsMethod, injectName);
            }
        }
    }

    private void initActivityPresenter() {
        String presenterPath = getIntent().getStringExtra(ACTIVITY_PRESENTER_CLASS_PATH);
        if (StringVerifyUtil.isNotEmpty(presenterPath)) {
            Object webJs = ReflectUtils.newInstance(presenterPath);
            if (webJs != null) {
                // The named class must implement IActivityPresenter; otherwise this cast throws
                // ClassCastException.
                mActivityPresenter = (IActivityPresenter) webJs;
            }
        }
    }

    private void loadUrl() {
        String url = getIntent().getStringExtra(URL);
        LogHelper.i(TAG, "loadUrl url = " + url);
        // An empty URL finishes the activity, but the rest of onCreate still runs, including the
        // presenter's onCreate.
        if (StringVerifyUtil.isEmpty(url)) {
            finish();
        } else {
            if (mSDKWebView != null) {
                mSDKWebView.load(url);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.e(TAG, "onStart");
        if (mActivityPresenter != null) {
            mActivityPresenter.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.e(TAG, "onResume");
        if (mSDKWebView != null) {
            // The web view is resumed and paused together with the activity, before the presenter
            // is told.
            mSDKWebView.onResume();
        }
        if (mActivityPresenter != null) {
            mActivityPresenter.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.e(TAG, "onPause");
        if (mSDKWebView != null) {
            mSDKWebView.onPause();
        }
        if (mActivityPresenter != null) {
            mActivityPresenter.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.e(TAG, "onStop");
        if (mActivityPresenter != null) {
            mActivityPresenter.onStop(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.e(TAG, "onRestart");
        if (mActivityPresenter != null) {
            mActivityPresenter.onRestart(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.e(TAG, "onDestroy");
        // Pairs with the onViewShow fired in onCreate; the WEBVIEW callback is fetched again here,
        // not kept from then.
        dissmissCallback();
        if (mSDKWebView != null) {
            // Child views are removed first, then the SDKWebView's own onDestroy runs, then
            // destroy.
            mSDKWebView.removeAllViews();
            mSDKWebView.onDestroy();
            mSDKWebView.destroy();
        }
        // After this, the null checks in the other callbacks skip the web view.
        mSDKWebView = null;
        mProgressBar = null;
        if (mActivityPresenter != null) {
            mActivityPresenter.onDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first, and closes the activity only when there is no
        // page to return to.
        if (mSDKWebView != null && mSDKWebView.canGoBack()) {
            mSDKWebView.goBack();
        } else {
            finish();
        }
    }

    private void showCallback() {
        ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(
                SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onViewShow();
        }
    }

    private void dissmissCallback() {
        ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(
                SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onViewDismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (mSDKWebView != null) {
            // The result goes to the web view first, then to the presenter.
            mSDKWebView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (mActivityPresenter != null) {
            mActivityPresenter.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.e(TAG, "onConfigurationChanged");
    }

}
