/*
 * Builds and drives the SDK's in-app web page: a root RelativeLayout holding the WebView beneath a
 * centred animated loading overlay. createBuilder configures the shared WebViewManager and then
 * constructs the builder. buildLayout must run before composeView, because composeView inserts the
 * WebView into mContentLayout. Page callbacks hide the overlay once a load finishes. The
 * file-chooser hooks launch a picker Activity and hand the picked Uri back to the page through
 * onActivityResult, matched by request code. getRuleFormUrl reads numeric flags from the start
 * URL's _pggwv parameter.
 */
package com.tencent.qgame.livesdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewBaseBuilder;
import com.tencent.qgame.component.webview.parser.DefaultJsApiParserFactory;
import com.tencent.qgame.component.webview.parser.JsApiParserFactory;
import com.tencent.qgame.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class LiveWebViewBuilder extends WebViewBaseBuilder implements WebUiUtils.WebProgressInterface, LoginListener {

    // 表示拉起相册的请求码
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code for the onShowFileChooser path; onActivityResult uses the two codes to tell
     * which pending callback to answer.
     */
    private static final int ON_SHOW_FILE_CHOOSER_RESULTCODE = 2;
    /**
     * Pending callback from openFileChooser; it is cleared once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. At most one is kept: an older one is answered with
     * null when a new request arrives.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Root view. The loading overlay is added in buildLayout, and the WebView is inserted beneath
     * it at index 0 in composeView.
     */
    public RelativeLayout mContentLayout;
    protected RelativeLayout mLoadingView;//加载loading
    protected AnimatedPathView mAnimatedPathView;
    /**
     * Stays false from each page start until the first onPageFinished, so the overlay is reset and
     * hidden once per load.
     */
    private boolean mLoadPageSuccess = false;
    /**
     * Bit flags parsed from the _pggwv query parameter. The field keeps its previous value when
     * the parameter is missing or is not a decimal number.
     */
    private long mRulesFromUrl = 0;

    private boolean mNeedShowErrorContent = false;

    /**
     * The shared WebViewManager gets its Application, settings, author, logger and download
     * listener before the builder is constructed.
     */
    public static LiveWebViewBuilder createBuilder(Activity activity, Intent intent) {
        WebViewManager.getInstance().init(activity.getApplication());
        WebViewManager.getInstance().setAppSetting(new WebviewAppSetting())
                .setAuthor(new WebViewAuthor())
                .setLog(new WebViewLogger())
                .setDownloadListener(new WebViewDownloader());
        LiveWebViewBuilder builder = new LiveWebViewBuilder(activity, intent, new DefaultJsApiParserFactory(), new LiveJsPluginFactory());
        return builder;
    }

    /**
     * @param mJsApiParserFactory js解析器
     * @param commomJsPluginFactory 添加 js api bridge host 工厂，务必传递此参数
     */
    public LiveWebViewBuilder(Activity inActivity, Intent intent, JsApiParserFactory mJsApiParserFactory, WebAccelerateHelper.CommonJsPluginFactory commomJsPluginFactory) {
        super(inActivity, intent, mJsApiParserFactory, commomJsPluginFactory);
    }

    @Override
    public void buildLayout() {
        // Without an Activity no views are created, and showLoading and hideLoading do nothing
        // because they check mLoadingView.
        if (null != mInActivity) {
            mContentLayout = new RelativeLayout(mInActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentLayout.setLayoutParams(layoutParams);

            mLoadingView = new RelativeLayout(mInActivity);
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 46 dp square animation starts immediately, so the overlay shows by default.
            mAnimatedPathView = new AnimatedPathView(mInActivity, 3);
            RelativeLayout.LayoutParams lpImgView = new RelativeLayout.LayoutParams((int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46), (int) DensityUtil.dp2px(mInActivity.getApplicationContext(), 46));
            lpImgView.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAnimatedPathView.animatePath();
            mLoadingView.addView(mAnimatedPathView, lpImgView);
            mContentLayout.addView(mLoadingView, layoutParams2);

            // Callers can put webview_show_loading=false in the Activity's intent to start with
            // the overlay hidden.
            if (!mInActivity.getIntent().getBooleanExtra("webview_show_loading", true)) {
                hideLoading();
            }
            if (!LiveSdkManager.IS_PUBLIC_VERSION){
                // 测试web在哪一个进程里面实现
                LiveLog.d("WebViewBaseBuilder", "webview in :", LiveProcessManager.getProcessName(mContext));
            }
        }
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // From Lollipop on, mixed-content loading is set to compatibility mode.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void composeView() {
        super.composeView();
        if (null != webView) {
            // A background colour of 0 is fully transparent. Index 0 below places the WebView
            // behind the loading overlay, because later children of a RelativeLayout draw on top.
            webView.setBackgroundColor(0);
            webView.setId(R.id.live_webview);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentLayout.addView(webView, 0, layoutParams);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Resetting the flag here lets the next onPageFinished hide the overlay again.
        mLoadPageSuccess = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the first finish after a start resets the animation and hides the overlay; later
        // calls just pass through to the base class.
        if (!mLoadPageSuccess) {
            if (mLoadingView != null) {
                mAnimatedPathView.resetPath();
                mLoadingView.setVisibility(View.GONE);
            }
        }
        mLoadPageSuccess = true;
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Clears the title in hosts that show one, so an error page does not keep the previous
        // page's title.
        if (mInActivity instanceof WebUiUtils.WebTitleBarInterface) {
            ((WebUiUtils.WebTitleBarInterface)mInActivity).setWebTitle("");
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mAnimatedPathView.animatePath();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mAnimatedPathView.resetPath();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFinishTips(boolean isSuccess, String tips) {

    }

    /**
     * Reads the Activity intent's "url" extra and parses its _pggwv parameter as a base-10 long
     * into mRulesFromUrl, then applies flag bits through parseWVParam. The isHierarchical check
     * matters because getQueryParameter throws for opaque URIs such as mailto:. Returns 0 when
     * there is no Activity; otherwise returns the current field value.
     */
    public long getRuleFormUrl() {
        if (null == mInActivity) {
            return 0;
        } else {
            String str = mInActivity.getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(str)) {
                Uri mUri = Uri.parse(str);
                if (mUri.isHierarchical()) {
                    String ruleStr = mUri.getQueryParameter("_pggwv");
                    if (ruleStr != null) {
                        try {
                            mRulesFromUrl = Long.parseLong(ruleStr, 10);
                        } catch (NumberFormatException e) {
                            GLog.i("WebViewBaseBuilder", "get ruleStr is exception:" + e.getMessage());
                        }
                    }
                }
            }
            parseWVParam();
        }
        return mRulesFromUrl;
    }

    private void parseWVParam() {
        // Bit 256 asks for error content. For example, _pggwv=260 gives 260 & 256 = 256 and sets
        // the flag, while _pggwv=4 gives 0 and leaves it unchanged. Nothing here sets the flag
        // back to false.
        if ((this.mRulesFromUrl & 256) != 0) {
            setNeedShowErrorContent(true);
        }
    }

    private void setNeedShowErrorContent(boolean needShowErrorContent) {
        this.mNeedShowErrorContent = needShowErrorContent;
    }

    @Override
    public void onLoginFinished() {
        // Forwards to the base handler with this builder's webView and 0.
        super.onLoginFinished(webView, 0);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public boolean isReduceToLowerVersion() {
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        super.openFileChooser(uploadMsg, acceptType, capture);
        // This callback is answered later in onActivityResult under FILECHOOSER_RESULTCODE. The
        // picker offers only image MIME types.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mInActivity.startActivityForResult(Intent.createChooser(i, "Image Browser"),
                FILECHOOSER_RESULTCODE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean ret = true;
        // Answers an older pending request with null before replacing it, so that earlier request
        // does not stay open.
        if (mUploadMessageArray != null) {
            mUploadMessageArray.onReceiveValue(null);
            mUploadMessageArray = null;
        }

        mUploadMessageArray = uploadMsg;
        // createIntent builds the picker intent from the page's file input settings.
        Intent intent = fileChooserParams.createIntent();
        try {
            mInActivity.startActivityForResult(intent,
                    ON_SHOW_FILE_CHOOSER_RESULTCODE);

        } catch (Exception e) {
            // If starting the picker fails, the callback is dropped and false is returned, so the
            // caller knows no picker was shown.
            mUploadMessageArray = null;
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Base handling runs first; only the two request codes below are handled here.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;

            // A cancelled pick or a missing intent yields null, which still completes the
            // callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                // A pick that is not an image is replaced by null and a toast is shown, so on this
                // path the page receives only images.
                if (!isImageFile(result)) {
                    result = null;
                    Toast.makeText( mInActivity, mInActivity.getResources().getString(R.string.image_type_error), Toast.LENGTH_LONG ).show();
                }
            }
            mUploadMessage.onReceiveValue(result);

            // Cleared after answering, so a later result with the same code stops at the null
            // check above.
            mUploadMessage = null;
        } else if (requestCode == ON_SHOW_FILE_CHOOSER_RESULTCODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray != null) {
                    // parseResult turns the result code and intent into a Uri array, or null when
                    // the pick was cancelled.
                    mUploadMessageArray.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    mUploadMessageArray = null;
                }
            }
        }
    }

    private boolean isImageFile(Uri uri) {
        boolean isImage = false;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = mInActivity.getContentResolver();
            String type = cr.getType(uri);
            if (type != null && type.toLowerCase().contains("image")) {
                isImage = true;
            }
        } else {
            String imgExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (imgExt != null) {
                if (imgExt.toLowerCase().equals("png") || imgExt.toLowerCase().equals("jpeg") || imgExt.toLowerCase().equals("jpg")) {
                    isImage = true;
                }
            }
        }
        return isImage;
    }

}
