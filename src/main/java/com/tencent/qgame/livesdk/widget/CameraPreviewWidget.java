/*
 * Shows the camera preview in a floating window, added through the WindowManager and layout params
 * inherited from DragableWidget. One static instance, sWidget, is inflated on first use. The
 * static entry points post their work onto a main-looper Handler, so view and camera changes run
 * on the main thread. show attaches the window and opens the current camera, and hide closes the
 * camera and detaches the window. Surface callbacks and configuration changes reopen or release
 * the camera while the widget is displayed. A click swaps front and back cameras, and RxBus
 * receives a CameraEvent when the widget is shown or hidden.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.util.CameraUtil;
import com.tencent.qgame.livesdk.util.SystemUtil;

public class CameraPreviewWidget extends DragableWidget implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraPreviewWidget";
    /**
     * The shared instance created by showWidget; nothing in this class sets it back to null, so
     * later calls reuse it.
     */
    private static CameraPreviewWidget sWidget;
    private static Handler mHandler;
    // -1 means the portrait x position is computed on first layout
    private static int sDefaultPortraitX = -1;
    private static int sDefaultPortraitY;
    private static int sDefaultPortraitWidth;
    private static int sDefaultPortraitHeight;
    private static int sDefaultLandX;
    private static int sDefaultLandY;
    private static int sDefaultLandWidth;
    private static int sDefaultLandHeight;

    static {
        // Runs when the class loads, so LiveSdkManager's application must already exist; dp sizes
        // are converted once, for example 105dp at density 2.0 gives 210px.
        Context context = LiveSdkManager.getInstance().getApplication();
        Resources resources = context.getResources();
        mHandler = new Handler(Looper.getMainLooper());
        sDefaultPortraitY = (int) DensityUtil.dp2px(context, 34);
        sDefaultPortraitWidth = (int) DensityUtil.dp2px(context, 105);
        sDefaultPortraitHeight = (int) DensityUtil.dp2px(context, 140);
        sDefaultLandX = (int) resources.getDimension(R.dimen.land_live_left_margin);
        sDefaultLandY = (int) DensityUtil.dp2px(context, 34);
        sDefaultLandWidth = (int) DensityUtil.dp2px(context, 164);
        sDefaultLandHeight = (int) DensityUtil.dp2px(context, 124);
    }

    private SurfaceView mCameraPreview;
    private SurfaceHolder mPreviewHolder;
    private Camera mCamera;
    private int mBackCameraId;
    private int mFrontCameraId;
    /**
     * Starts as the front camera and is kept across hide and show, so reopening uses the last
     * camera chosen.
     */
    private int mCurrentCameraId;
    /**
     * True only after openCamera succeeds; mIsDisplay separately tracks whether the window is
     * attached.
     */
    private boolean mCameraOpen;
    private boolean mIsDisplay;
    private Context mContext;

    public CameraPreviewWidget(Context context) {
        this(context, null);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Must run after inflation and before show, since it finds the SurfaceView by id and registers
     * this widget as its surface callback.
     */
    public void initUI() {
        setOnClickListener(this);
        mCameraPreview = (SurfaceView) findViewById(R.id.preview_camera);
        mPreviewHolder = mCameraPreview.getHolder();
        mPreviewHolder.addCallback(this);
        mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mFrontCameraId = CameraUtil.getFrontCameraId();
        mBackCameraId = CameraUtil.getBackCameraId();
        mCurrentCameraId = mFrontCameraId;
    }

    @Override
    public void show() {
        // The double guard keeps repeated show calls from adding the same view twice.
        if (!mIsDisplay && getParent() == null) {
            LiveLog.d(TAG, "show");
            updateLayoutParams();
            try {
                // If addView fails, the widget is not marked displayed and no camera is opened.
                mWindowManager.addView(this, mParams);
            } catch (Exception ex) {
                LiveLog.e(TAG, "addView failed", ex);
                return;
            }
            mIsDisplay = true;
            // If the camera cannot open, hide removes the window again and clears mIsDisplay,
            // which showWidget checks before posting its event.
            if (!openCamera(mCurrentCameraId)) {
                hide();
            }
        }
    }

    private void updateLayoutParams() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The portrait X is computed once from the screen width and then cached; for example,
            // width 1080px minus 210px preview minus 30dp (60px at density 2) gives 810.
            if (sDefaultPortraitX == -1) {
                sDefaultPortraitX = mContext.getResources().getDisplayMetrics().widthPixels - sDefaultPortraitWidth - (int) DensityUtil.dp2px(mContext, 30);
            }
            mParams.x = sDefaultPortraitX;
            mParams.y = sDefaultPortraitY;
            mParams.width = sDefaultPortraitWidth;
            mParams.height = sDefaultPortraitHeight;
        } else {
            mParams.x = sDefaultLandX;
            mParams.y = sDefaultLandY;
            mParams.width = sDefaultLandWidth;
            mParams.height = sDefaultLandHeight;
        }
    }

    @Override
    public void hide() {
        if (mIsDisplay && getParent() != null) {
            LiveLog.d(TAG, "hide");
            // The camera is closed and mIsDisplay cleared before the view is removed, so
            // surfaceDestroyed during removal skips a second close.
            closeCamera();
            mIsDisplay = false;
            mWindowManager.removeViewImmediate(this);
        }
    }

    private boolean openCamera(int cameraId) {
        boolean isOpen = true;
        LiveLog.d(TAG, "openCamera");
        // Any camera held by this widget is released first, so the same id can be opened again.
        if (mCameraOpen) {
            closeCamera();
        }
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(cameraId, mCamera, 0, 0);
            mCamera.startPreview();
            mCameraOpen = true;
        } catch (Exception exp) {
            LiveLog.e(TAG, "Open Camera failed", exp);
            Toast.makeText(mContext, "摄像头打开失败:请确认获取了相机权限或者关闭系统相机后重试", Toast.LENGTH_SHORT).show();
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * With no camera it only clears the flag; mCameraOpen is cleared even when release throws.
     */
    private void closeCamera() {
        LiveLog.d(TAG, "closeCamera");
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                LiveLog.e(TAG, "Close camera exception", e);
            }
        }
        mCameraOpen = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceCreated, mIsDisplay=", mIsDisplay);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LiveLog.d(TAG, "surfaceChanged, mIsDisplay=", mIsDisplay);
        // surfaceChanged follows surface creation, so once the surface is ready the camera is
        // reopened on it, and openCamera first releases the camera opened in show.
        if (mIsDisplay) {
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LiveLog.d(TAG, "onConfigurationChanged, mIsDisplay=", mIsDisplay);
        super.onConfigurationChanged(newConfig);
        // After rotation the window gets the portrait or landscape geometry, and the camera is
        // reopened and configured again.
        if (mIsDisplay) {
            updateLayoutParams();
            mWindowManager.updateViewLayout(this, mParams);
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceDestroyed, mIsDisplay=", mIsDisplay);
        // While the widget is displayed, losing the surface releases the camera; surfaceChanged
        // reopens it when a surface returns.
        if (mIsDisplay) {
            closeCamera();
        }
    }

    public static void showWidget() {
        LiveLog.d(TAG, "showWidget");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget == null) {
                    // The layout's root view must be a CameraPreviewWidget for this cast to work.
                    sWidget = (CameraPreviewWidget) LayoutInflater.from(LiveSdkManager.getInstance().getApplication()).inflate(R.layout.widget_camera_preview, null);
                    sWidget.initUI();
                    // From KITKAT on, a toast is shown when SystemUtil reports the overlay
                    // permission missing, but creation continues anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                            !SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication())) {
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如果摄像头无法显示，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                    }
                }
                if (!sWidget.mIsDisplay) {
                    sWidget.show();
                    // The event is posted only if show actually attached the window and opened the
                    // camera.
                    if (sWidget.mIsDisplay) {
                        RxBus.getInstance().post(new CameraEvent(true));
                    }
                }
            }
        });
    }

    public static void hideWidget() {
        LiveLog.d(TAG, "hideWidget");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // CameraEvent(false) is posted only when a displayed widget was hidden.
                if (sWidget != null && sWidget.mIsDisplay) {
                    sWidget.hide();
                    RxBus.getInstance().post(new CameraEvent(false));
                }
            }
        });
    }

    public static void pauseCameraView() {
        LiveLog.d(TAG, "hideCameraView");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget != null) {
                    sWidget.pause();
                }
            }
        });
    }

    public static void resumeCameraView() {
        LiveLog.d(TAG, "resumeCameraView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget != null) {
                    sWidget.resume();
                }
            }
        });
    }

    @Override
    public void pause() {
        // Only the shared instance's visibility changes; the camera and window stay in place.
        sWidget.setVisibility(GONE);
    }

    @Override
    public void resume() {
        sWidget.setVisibility(VISIBLE);
    }

    /**
     * Reports mIsDisplay, whether the window is attached, not mCameraOpen.
     */
    public static boolean isCameraOpen() {
        if (sWidget == null) {
            return false;
        }
        return sWidget.mIsDisplay;
    }

    public static void showOrHideWidget() {
        // The state is read on the calling thread, while the show or hide itself is posted to the
        // main thread.
        if (isCameraOpen()) {
            hideWidget();
        } else {
            showWidget();
        }
    }

    @Override
    public void onClick(View v) {
        LiveLog.d(TAG, "onClick");
        switchCamera();
    }

    /**
     * The current camera is released directly and its errors are ignored, then the other id is
     * opened. If that open fails, mCurrentCameraId stays unchanged.
     */
    private void switchCamera() {
        try {
            mCamera.stopPreview();//stop preview using current Camera.
            mCamera.release();
        } catch (Exception e) {
        }
        if (mCurrentCameraId == mFrontCameraId) {
            if (open(mBackCameraId)) {
                mCurrentCameraId = mBackCameraId;
            }
        } else if (mCurrentCameraId == mBackCameraId) {
            if (open(mFrontCameraId)) {
                mCurrentCameraId = mFrontCameraId;
            }
        }
    }

    /**
     * Repeats openCamera's steps without updating mCameraOpen, and shows its own toast when it
     * fails.
     */
    private boolean open(int id) {
        boolean res = false;
        try {
            mCamera = Camera.open(id);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(id, mCamera, 0, 0);
            mCamera.startPreview();
            res = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "switch Camera failed", e);
            Toast.makeText(mContext, "摄像头切换失败:请先关闭系统相机才能切换摄像头哟", Toast.LENGTH_SHORT).show();
        }
        return res;
    }

    /**
     * Stores the screen size in fields inherited from DragableWidget; the call has no effect until
     * the widget has been created.
     */
    public static void setDisplaySize(int width, int height) {
        if (sWidget != null) {
            sWidget.mScreenWidth = width;
            sWidget.mScreenHeight = height;
        }
    }
}
