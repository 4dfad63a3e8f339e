/*
 * Shows frames for one stream in a GLSurfaceView that draws only on request, handing the drawing
 * to a GLRenderer. The SDK calls notifyRender with a texture and size; that is passed to the
 * renderer and a draw is requested. requestFrame instead sets renderPending, which onDrawFrame
 * reads and clears under the view's lock before calling drawFrame. needsSetup ties release to
 * setup: detaching sets it and queues a release on the GL thread, and the next onSurfaceChanged
 * initialises the renderer again.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXRtmpApi;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer, TXRtmpApi.RenderNotifyListener {
    private static final String TAG = GLRenderView.class.getSimpleName();
    GLRenderer renderer = new GLRenderer();
    private OnTouchListener touchListener;
    /**
     * Starts true so the first onSurfaceChanged runs renderer.init.
     */
    private boolean needsSetup = true;
    private boolean renderPending = false;
    private String playUrl = "";

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setEGLContextClientVersion(2);
        // 8-bit red, green and blue with no alpha, depth or stencil buffer.
        this.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        this.setPreserveEGLContextOnPause(true);
        this.setRenderer(this);
        // With this mode, onDrawFrame runs only after requestRender.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public final void setPlayUrl(String url) {
        this.playUrl = url;
        this.renderer.setPlayUrl(url);
        // Registers this view under the new URL; the same registration is repeated when the
        // surface is created or changed.
        TXRtmpApi.addRenderNotify(this.playUrl, this);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        TXLog.i(TAG, "onSurfaceCreated");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.renderer.onSurfaceCreated();
        TXRtmpApi.addRenderNotify(this.playUrl, this);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        TXLog.i(TAG, "onSurfaceChanged, width=" + width + ", height=" + height);
        GLES20.glViewport(0, 0, width, height);
        TXRtmpApi.addRenderNotify(this.playUrl, this);
        if (this.needsSetup) {
            this.renderer.init();
            this.needsSetup = false;
        }

        this.renderer.onSurfaceChanged(width, height);
        // Raises the GL thread above the default priority of 0 to -4, which is more urgent.
        android.os.Process.setThreadPriority(-4);
    }

    public void onDrawFrame(GL10 gl) {
        boolean pending;
        // Reading and clearing together under the lock means a requestFrame that comes in between
        // cannot be lost; it is seen on this draw or the next one.
        synchronized (this) {
            pending = this.renderPending;
            this.renderPending = false;
        }
        this.renderer.drawFrame(pending);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        TXLog.i(TAG, "surfaceDestroyed");
        super.surfaceDestroyed(holder);
    }

    protected void onDetachedFromWindow() {
        TXLog.i(TAG, "onDetachedFromWindow");
        // Stops frame notifications before the renderer is released.
        TXRtmpApi.delRenderNotify(this.playUrl);
        this.setReleasing(true);
        super.onDetachedFromWindow();
    }

    public void notifyRender(int textureId, int width, int height) {
        this.renderer.notifyRender(textureId, width, height);
        this.requestRender();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, event);
        }

        return super.onTouchEvent(event);
    }

    public final void setTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    public final void setMirror(boolean mirror) {
        this.renderer.setMirror(mirror);
    }

    public final void setRotation(int rotation) {
        this.renderer.setRotation(rotation);
    }

    public final void setScaleMode(int mode) {
        this.renderer.setScaleMode(mode);
    }

    /**
     * true queues a release on the GL thread and forces init on the next surface change; false
     * only marks setup as done and does not run init.
     */
    public final void setReleasing(final boolean b) {
        this.needsSetup = b;
        if (this.needsSetup) {
            // runs on the GL thread
            this.queueEvent(new ReleaseRendererRunnable(this));
        }

    }

    /**
     * The flag is set under the same lock that onDrawFrame uses, and only then is a draw
     * requested.
     */
    public final void requestFrame() {
        synchronized (this) {
            this.renderPending = true;
        }
        this.requestRender();
    }
}
