/*
 * Builds a full-width toolbar at the top of an SDK web view, with back, forward, reload and close
 * buttons inflated from a layout resource. Each click is tracked and then routed to the matching
 * SDKWebView method. Every fifth forward click also starts an upload of pending log files. A flag
 * allows only one upload at a time. The lifecycle hooks are empty.
 */
package com.lanrato.sylador.gm99.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.log.LogStrategy;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.net.chunks.ChunkTask;
import com.lanrato.sylador.core.net.chunks.TaskHandlerListener;
import com.lanrato.sylador.core.webveiew.SDKWebView;
import com.lanrato.sylador.core.webveiew.view.IExtendView;

import sdk.support.annotation.keep.entry.SdkEntryPoint;

@SdkEntryPoint
public class GM99WebviewToolBar extends IExtendView {

    public static final String TAG = "WebviewToolBar";

    private ImageView mIvGoback;
    private ImageView mIvGofoward;
    private ImageView mIvReload;
    private ImageView mIvClose;

    public GM99WebviewToolBar(Activity context, SDKWebView webView) {
        super(context, webView);
        init(context);

        // Set after init has added the inflated row, so the toolbar spans the parent's width,
        // wraps its height and sits at the top of a FrameLayout parent.
        FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRoot.gravity = Gravity.TOP;
        setLayoutParams(lpRoot);
    }

    private void init(Activity context) {
        // Ids are looked up by name, so the layout must provide iv_goback, iv_gofoward, iv_reload
        // and iv_close.
        View rootView = View.inflate(context, ResourceUtils.getLayoutId(context,
                "a1_sdk_webview_tool_bar"), null);
        mIvGoback = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(context, "iv_goback"));
        mIvGofoward = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(context, "iv_gofoward"));
        mIvReload = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(context, "iv_reload"));
        mIvClose = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(context, "iv_close"));

        // The toolbar itself is the listener, so all four buttons arrive in onClick, which tells
        // them apart by identity.
        mIvGoback.setOnClickListener(this);
        mIvGofoward.setOnClickListener(this);
        mIvReload.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        addView(rootView);
    }

    @Override
    public void onCreate(Activity context) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onActivityResult(Activity context, final int requestCode, final int resultCode, final Intent intent) {

    }

    @Override
    public void show() {
        // The inherited isNeverShow flag turns any show request into hide.
        if (isNeverShow) {
            hide();
            return;
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Counts forward clicks only and resets to 0 on reaching 5, so clicks 5, 10 and 15 each
     * trigger a log upload; other buttons leave it unchanged.
     */
    private int clickLogoTime = 0;

    @Override
    public void onClick(View view) {
        // Tracking comes before the null check, so clicks are recorded even when no web view is
        // attached.
        RiverDataMonitor.getInstance().trackViewClick(this, view);

        if (mSDKWebview != null) {
            if (view.equals(mIvGoback)) {
                LogHelper.w(TAG, "onClick goBackPage");
                mSDKWebview.goBackPage();
            } else if (view.equals(mIvGofoward)) {
                LogHelper.w(TAG, "onClick goForwardPage");
                mSDKWebview.goForwardPage();

                // The count is updated after the navigation call, so the fifth click both
                // navigates and starts the upload.
                clickLogoTime++;
                if(clickLogoTime == 5){
                    salavageLog();
                    clickLogoTime = 0;
                }
            } else if (view.equals(mIvReload)) {
                LogHelper.w(TAG, "onClick reloadPage");
                mSDKWebview.reloadPage();
            } else if (view.equals(mIvClose)) {
                LogHelper.w(TAG, "onClick closePage");
                mSDKWebview.closePage();
            }
        }else{
            LogHelper.w(TAG, "onClick webview is null!");
        }
    }

    /**
     * True while an upload runs; onFinished, onError and onStop clear it, so a later fifth click
     * can start a new upload.
     */
    private boolean uploadFlag = false;

    private void salavageLog() {
        // A trigger during an upload only logs; no second upload is queued.
        if (uploadFlag) {
            Log.e(TAG, "please wait a moment!!");
        } else {
            uploadFlag = true;
            LogStrategy.uploadPendingLog(new TaskHandlerListener() {
                @Override
                public void onStart(ChunkTask task) {
                    Log.e(TAG, "salvageLog onStart task=" + task.getName());
                }

                @Override
                public void onFinished(ChunkTask task) {
                    Log.e(TAG, "salvageLog onFinished task=" + task.getName());
                    uploadFlag = false;
                    // After a finished upload the log file is deleted and the task's handler
                    // released.
                    LogStrategy.deleteLogFile(task.getFilePath());
                    task.getHandler().release();

                }

                @Override
                public void onReady(ChunkTask task) {
                    Log.e(TAG, "salvageLog onReady task=" + task.getName());
                }

                @Override
                public void onProgress(long completedSize, long totalSize) {
                    Log.e(TAG, "salvageLog onProgress completedSize=" + completedSize + " totalSize=" + totalSize);
                }

                @Override
                public void onError(int statusCode, ChunkTask task, Exception exp) {
                    uploadFlag = false;
                    Log.e(TAG, "salvageLog onError code=" + statusCode);
                    Log.e(TAG, "salvageLog onError task=" + task.getName());
                    Log.e(TAG, "salvageLog onError Exception=" + exp.toString());
                }

                @Override
                public void onStop(ChunkTask task) {
                    uploadFlag = false;
                    Log.e(TAG, "salvageLog onStop task=" + task.getName());
                }
            });
        }
    }
}
