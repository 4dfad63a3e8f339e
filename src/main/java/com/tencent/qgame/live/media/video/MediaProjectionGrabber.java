/*
 * Captures the screen through Android's MediaProjection API and passes each frame to a listener as
 * a copied pixel buffer with its size and stride. The calls follow an order: setup builds the
 * ImageReader from the per-game model config, startProjectPermissionGrant opens a permission
 * activity whose answer returns through mPermissionCallback and creates the MediaProjection, and
 * startGrabbing then mirrors the screen into a virtual display that draws into the reader's
 * surface. onImageAvailable runs on the frame listener's handler, tracks the spacing between
 * frames, copies plane 0 into one reused direct buffer and calls the listener. stopGrabbing and
 * release tear down the display first, then the reader, then the projection.
 */
package com.tencent.qgame.live.media.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionGrabber extends ScreenGrabber implements ImageReader.OnImageAvailableListener {

    private static final String TAG = "MediaProjectionGrabber";

    // 该时间间隔阈值大于该时间值时会认为帧间隔太长
    private static final long FRAME_INTERVAL = 60L;

    // 帧间隔太长的阈值
    private static final int LONG_INERVAL_FRAME_COUNTER_THREHOLD = 100;

    /**
     * Written in setup and read from the permission callback, which can run on a different thread.
     */
    private volatile Context mContext;
    private volatile ImageReader mImageReader;
    // 录屏权限申请回调
    private volatile OnPermissionResultListener mPermissionListener;

    /**
     * Guards the base class listener field between setOnFrameAvailableListener and
     * onImageAvailable.
     */
    private final Object mListenerLock = new Object();
    /**
     * One direct buffer reused for every frame, sized from the first frame's plane capacity.
     */
    private ByteBuffer mBufferCopy;

    /**
     * Default dpi, used until setup reads the device's own value.
     */
    private int mScreenDensity = 320;
    /**
     * Counts SecurityException retries in createVirtualDisplay; it is reset on success and on
     * reaching 2.
     */
    private int mRetryCreateDisplayCount = 0;
    private ScreenGrabber.FrameFormat mFrameFormat;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private int longFrameIntervalCounter;
    /**
     * -1 means no frame has arrived yet, so the first frame is never measured as a gap.
     */
    private long lastImageAvailableTs = -1;

    public interface OnPermissionResultListener {
        void onProjectionPermissionGrant();

        void onProjectionPermissionDenial();
    }

    /**
     * Passed to the grant activity inside the intent. It is built with no Handler, so results are
     * delivered on whatever thread sends them rather than on a chosen looper.
     */
    private ResultReceiver mPermissionCallback = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Any code other than RESULT_OK, including cancel, is treated as a refusal.
            if (resultCode != Activity.RESULT_OK) {
                LiveLog.w(TAG, "onProjectionPermissionGrantResult, user refused!");
                if (mPermissionListener != null) {
                    mPermissionListener.onProjectionPermissionDenial();
                }
                return;
            }
            LiveLog.i(TAG, "onProjectionPermissionGrantResult, success!");
            // 用户同意后，保存录屏权限
            Intent data = resultData.getParcelable("ResultIntent");
            // A grant without the "ResultIntent" extra cannot build a projection, so it is
            // reported as a denial.
            if (data != null) {
                // Fetched lazily because release clears the manager.
                if (mMediaProjectionManager == null) {
                    mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(
                            Context.MEDIA_PROJECTION_SERVICE);
                }
                // The projection is only stored here; capture starts later, when startGrabbing
                // creates the virtual display.
                mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

                if (mPermissionListener != null) {
                    mPermissionListener.onProjectionPermissionGrant();
                }
            } else {
                LiveLog.w(TAG, "onProjectionPermissionGrantResult, user refused!");
                if (mPermissionListener != null) {
                    mPermissionListener.onProjectionPermissionDenial();
                }
            }
        }
    };

    /**
     * Returns false and changes nothing if the base setup rejects the sizes or context is null.
     * The reader uses mGrabWidth and mGrabHeight, set by the base setup, and takes its pixel
     * format and image count from the model config of the current game id.
     */
    public boolean setup(Context context, int screenWidth, int screenHeight, int videoWidth, int videoHeight, OnPermissionResultListener listener) {
        if (super.setup(screenWidth, screenHeight, videoWidth, videoHeight) && context != null) {
            mContext = context;
            setPermissionResultListener(listener);
            ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId(), context);
            mImageReader = ImageReader.newInstance(mGrabWidth, mGrabHeight, modelConfig.projectionPixelFormat, modelConfig.maxImages);
            mScreenDensity = DeviceInfoUtil.getDisplayDpi(context);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // releaseVirtualDisplay closes the reader itself, possibly on the handler thread. When no
        // display exists it returns false, so the reader is closed here instead.
        if (!releaseVirtualDisplay()) {
            onCloseImageReader();
        }
        if (mMediaProjection != null) {
            // Stopping the projection means a new permission grant is needed before the next
            // startGrabbing.
            mMediaProjection.stop();
            mMediaProjection = null;
            mMediaProjectionManager = null;
        }
    }

    @Override
    public boolean startGrabbing() {
        // Returns false until a permission grant has produced a projection, or while a display
        // already exists.
        return createVirtualDisplay();
    }

    /**
     * Always returns false; the real result arrives later through mPermissionCallback. If the
     * activity cannot be started the failure is only logged and no listener is called.
     */
    public boolean startProjectPermissionGrant() {
        // 启动Activity获取录屏权限
        Intent intent = new Intent(mContext, ProjectionPermissionGrantActivity.class);
        // Required because mContext does not have to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PermissionGrantCallback", mPermissionCallback);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LiveLog.e(TAG, e, "start grant permission failed!");
        }
        return false;
    }

    public boolean stopGrabbing() {
        return releaseVirtualDisplay();
    }

    private boolean createVirtualDisplay() {
        if (mVirtualDisplay != null || mImageReader == null || mMediaProjection == null) {
            return false;
        }
        try {
            // The uptime suffix gives each display a distinct name. AUTO_MIRROR mirrors the
            // default display into the reader's surface, and no display callback or handler is
            // registered.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture" + SystemClock.uptimeMillis(),
                    mGrabWidth, mGrabHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mImageReader.getSurface(), null, null);
            mRetryCreateDisplayCount = 0;
            LiveLog.i(TAG, "createVirtualDisplay, width=", mGrabWidth, ", height=" + mGrabHeight, ", density=", mScreenDensity);
            return true;
        } catch (Exception e) {
            // A SecurityException re-requests permission and still returns false. For example, the
            // first failure leaves the count at 1 and the second resets it to 0. Any other
            // exception is swallowed and also returns false.
            if (e instanceof SecurityException) {
                // 如果申请的录屏权限失败, 则尝试重新申请.
                LiveLog.d(TAG, "createVirtualDisplay SecurityException, renew ProjectPermissionGrant");
                startProjectPermissionGrant();
                mRetryCreateDisplayCount++;
                if (mRetryCreateDisplayCount == 2) {
                    // 已经重新申请了两次录屏权限, 重置计数
                    mRetryCreateDisplayCount = 0;
                    return false;
                }
            }
        }
        return false;
    }

    private boolean releaseVirtualDisplay() {
        // Returns true only when a display was actually released; stopGrabbing and release rely on
        // this.
        if (mVirtualDisplay == null) {
            LiveLog.d(TAG, "Virtual Display already released.");
            return false;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        // Release ImageReader on the listener handler's thread if there is one
        if (mHandler == null) {
            this.onCloseImageReader();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaProjectionGrabber.this.onCloseImageReader();
                }
            });
        }
        LiveLog.d(TAG, "Release Virtual Display");
        return true;
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        synchronized (mListenerLock) {
            super.setOnFrameAvailableListener(listener, handler);
        }
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(this, handler);
            LiveLog.d(TAG, "setOnFrameAvailableListener");
        } else {
            LiveLog.e(TAG, "ImageReader is null!");
        }
    }

    public void setPermissionResultListener(OnPermissionResultListener listener) {
        mPermissionListener = listener;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        OnFrameAvailableListener listener;
        // The listener is read once under the lock, so replacing it during a frame does not affect
        // that frame.
        synchronized (mListenerLock) {
            listener = mListener;
        }
        if (listener == null) {
            LiveLog.w(TAG, "onImageAvailable, no listener!");
        } else {
            // 记录帧间隔太长的日志
            if (lastImageAvailableTs != -1) {
                // 如果时间间隔大于阈值, 而且日志记录的次数没超过阈值，则记录一条日志；
                // 如果出现时间间隔较小的情况，则清零记录次数；
                if (System.currentTimeMillis() - lastImageAvailableTs > FRAME_INTERVAL) {
                    // The counter grows only while it is below 100. At exactly 100 it reports once
                    // and then stays at 100, so it neither counts nor resets and the report
                    // happens at most once per grabber. A short gap resets it while it is below
                    // 100; for example, 99 long gaps followed by one short gap bring it back to 0.
                    if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                        longFrameIntervalCounter++;
                        if (longFrameIntervalCounter == LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                            LiveLog.w(TAG, "onImageAvailable, frame interval too long BRAND=",
                                    Build.BRAND, "MODEL=", Build.MODEL, "HARDWARE=", Build.HARDWARE, "FINGERPRINT:", Build.FINGERPRINT);
                            // The report carries code 2000 and the device's brand, model, hardware
                            // and fingerprint.
                            ErrorFields errorFields = new ErrorFields();
                            errorFields.errorCode = 2000;
                            errorFields.extras[0] = Build.BRAND;
                            errorFields.extras[1] = Build.MODEL;
                            errorFields.extras[2] = Build.HARDWARE;
                            errorFields.extras[3] = Build.FINGERPRINT;
                            LiveManager.getInstance().getLiveReport().reportErrorMessage(errorFields);
                        }
                    }
                } else if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                    longFrameIntervalCounter = 0;
                }
            }
            // Stamped before the image is acquired, so the gap measures callback spacing rather
            // than copy time.
            lastImageAvailableTs = System.currentTimeMillis();
            // Each acquired image must be closed, otherwise the reader stops delivering once its
            // maxImages limit is held.
            Image image = imageReader.acquireNextImage();
            if (image != null) {
                Image.Plane[] planes = image.getPlanes();
                if (planes[0] != null) {
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // 每行的像素数
                    int rowPadding = rowStride / pixelStride;
                    if (mFrameFormat == null) {
                        // Format 1 is the value RawVideoRecorder converts through its ARGB path.
                        mFrameFormat = new ScreenGrabber.FrameFormat(image.getWidth(), image.getHeight(), rowPadding, 1);
                    } else {
                        mFrameFormat.width = image.getWidth();
                        mFrameFormat.height = image.getHeight();
                        mFrameFormat.stride = rowPadding;
                        mFrameFormat.format = 1;
                    }
                    SystemClock.uptimeMillis();
                    // Marks the frame as new, so the consumer converts it once instead of
                    // repeating the old output.
                    mFrameFormat.produced = false;

                    if (mBufferCopy == null) {
                        mBufferCopy = ByteBuffer.allocateDirect(buffer.capacity());
                    }
                    // A null reader means onCloseImageReader already ran, so the frame is dropped.
                    if (mImageReader != null) {
                        // The plane buffer belongs to the image, so it is copied before the image
                        // is closed, and the copy is flipped so it can be read from its start.
                        mBufferCopy.put(buffer);
                        buffer.rewind();
                        image.close();
                        image = null;
                        mBufferCopy.flip();
                        // The listener gets the same buffer and FrameFormat objects on every
                        // frame, so it must copy anything it keeps before the next frame arrives.
                        listener.onFrameAvailable(mBufferCopy, mFrameFormat);
                    } else {
                        LiveLog.w(TAG, "Image available but ImageReader already closed!");
                    }
                } else {
                    LiveLog.e(TAG, "Image hasn't any plane!");
                }
                // Closes the image on the paths where it was not already closed after copying.
                if (image != null) {
                    image.close();
                }
            } else {
                LiveLog.e(TAG, "Can't acquire next image!");
            }
        }
    }

    private void onCloseImageReader () {
        // The field is cleared before close, so onImageAvailable sees null instead of a closed
        // reader.
        if (mImageReader != null) {
            ImageReader tmpImageReader = mImageReader;
            mImageReader = null;
            tmpImageReader.close();
            LiveLog.i(TAG, "Release ImageReader");
        }
    }

    /**
     * Holds the grabber only weakly, so the callback does not keep it alive; each callback only
     * logs the display state.
     */
    static class VirtualDisplayCallback extends VirtualDisplay.Callback {

        private WeakReference<MediaProjectionGrabber> mGrabberRef;

        public VirtualDisplayCallback(MediaProjectionGrabber grabber) {
            mGrabberRef = new WeakReference<>(grabber);
        }

        @Override
        public void onStopped() {
            super.onStopped();
            LiveLog.d(TAG, "VirtualDisplay onStopped");
        }

        @Override
        public void onPaused() {
            super.onPaused();
            LiveLog.d(TAG, "VirtualDisplay onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            LiveLog.d(TAG, "VirtualDisplay onResumed");
        }
    }
}
