/*
 * Captures rendered frames through the native GLES helper and hands each one to the inherited
 * listener on the main thread. The lifecycle runs in order: setup, then startGrabbing, then
 * repeated captureFrame calls, then stopGrabbing and release. The first setup prepares the native
 * helper. Later setup calls with a positive size only resize the capture. captureFrame runs the
 * native capture on the calling thread, then posts mFrameDataUpdate to the main looper, which
 * reads the frame into mRgbBuffer and passes it on. The volatile flags are read on both threads
 * and decide whether each step runs.
 */
package com.tencent.qgame.livesdk.gles;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Grabs frame data through the native GLES capture helper.
 */

public class FrameBufferGrabber extends ScreenGrabber {
    private static final String TAG = "FrameBufferGrabber";

    private volatile ByteBuffer mRgbBuffer;
    private volatile FrameFormat mFrameFormat;
    private volatile boolean mIsGrabberSetup = false;
    private volatile boolean mIsGrabbing = false;
    private BufferedOutputStream mDumpStream;

    /**
     * The check passes only for OpenGL ES 3 or higher as reported by DeviceInfoUtil, so a device
     * reporting 2 returns false and one reporting 3 returns true.
     */
    public static boolean isSupported(Context context) {
        boolean isSupported = false;
        int glesMajorVersion = DeviceInfoUtil.getOpenGlEsVersion(context);
        LiveLog.i(TAG,  "OpenGL Major version=", glesMajorVersion);
        if (glesMajorVersion >= 3) {
            isSupported = true;
        }
        return isSupported;
    }

    @Override
    public boolean setup(int textureWidth, int textureHeight, int frameWidth, int frameHeight) {
        boolean ret = false;
        // The first successful call does the full native setup; any later call takes the resize
        // branch below.
        if (!mIsGrabberSetup) {
            if (super.setup(textureWidth, textureHeight, frameWidth, frameHeight)) {
                mFrameFormat = new FrameFormat(frameWidth, frameHeight, frameWidth, 4);
                // Binding the handler to the main looper makes frame delivery run on the main
                // thread, whatever thread calls captureFrame.
                mHandler = new Handler(Looper.getMainLooper());
                // getGlesMajorVersion returns -1 when the native library failed to load, so this
                // test also skips setup in that case.
                if (GLESCaptureHelper.getGlesMajorVersion() >= 3) {
                    mIsGrabberSetup = GLESCaptureHelper.setup(textureWidth, textureHeight, frameWidth, frameHeight);
                    if (mIsGrabberSetup) {
                        LiveLog.i(TAG, "GLES Grabber was setup succeed");
                    } else {
                        LiveLog.w(TAG, "GLES Grabber was setup failed!");
                    }
                } else {
                    LiveLog.w(TAG, "This device can't support GLES Grabber!");
                }
            }
        } else {
            // When already set up, a positive size resizes the native capture without tearing it
            // down; a zero or negative size returns false and changes nothing.
            if (frameWidth > 0 && frameHeight > 0) {
                GLESCaptureHelper.nativeResetGrabbingSize(frameWidth, frameHeight);
                mFrameFormat = new FrameFormat(frameWidth, frameHeight, frameWidth, 4);
            } else {
                LiveLog.d(TAG, "GLES Grabber already setup");
                return ret;
            }
        }
        if (mIsGrabberSetup) {
            // For a 1280x720 frame this is 1280*720*2 = 1,843,200 bytes. The buffer only grows: a
            // smaller later size keeps the larger buffer.
            int rgbBufferSize = frameWidth * frameHeight * 2;
            if (mRgbBuffer == null || mRgbBuffer.capacity() < rgbBufferSize) {
                mRgbBuffer = ByteBuffer.allocateDirect(rgbBufferSize);
                LiveLog.i(TAG, "Allocate byteBuffer for frame data, size=", rgbBufferSize);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void release() {
        if (mIsGrabberSetup) {
            // Clearing the flag first makes later start, stop and release calls report that the
            // grabber was never set up.
            mIsGrabberSetup = false;
            GLESCaptureHelper.tearDown();
        } else {
            LiveLog.d(TAG, "GLES Grabber never setup");
        }
    }

    @Override
    public boolean startGrabbing() {
        boolean ret = true;
        if (mIsGrabberSetup) {
            mIsGrabbing = true;
            LiveLog.d(TAG, "startGrabbing");
        } else {
            ret = false;
            LiveLog.w(TAG, "GLES Grabber never setup!");
        }
        return ret;
    }

    @Override
    public boolean stopGrabbing() {
        boolean ret = true;
        if (mIsGrabberSetup) {
            mIsGrabbing = false;
            LiveLog.d(TAG, "stopGrabbing");
        } else {
            ret = false;
            LiveLog.w(TAG, "GLES Grabber never setup!");
        }
        return ret;
    }

    @Override
    public void captureFrame() {
        // When not grabbing, nothing is captured or posted.
        if (mIsGrabbing) {
            long startMs = SystemClock.uptimeMillis();
            // This native call and nativeGetLastFrame are static synchronized, so capture and
            // readback on different threads never run at the same time.
            GLESCaptureHelper.nativeCaptureFrame();
            long costMs = SystemClock.uptimeMillis() - startMs;
            LiveLog.i(TAG, "Capture frame cost=", costMs);
            mHandler.post(mFrameDataUpdate);
        }
    }

    /**
     * The same mRgbBuffer and mFrameFormat objects go to the listener for every frame, so the next
     * readback overwrites what the listener last received.
     */
    private Runnable mFrameDataUpdate = new Runnable() {
        @Override
        public void run() {
            ByteBuffer frame = getLastFrameData();
            if (frame != null) {
                if (mListener != null) {
                    mFrameFormat.produced=false;
                    mListener.onFrameAvailable(frame, mFrameFormat);
                } else {
                    LiveLog.w(TAG, "Listener should not be null!");
                }
            }
        }
    };

    /**
     * Returns null if grabbing stopped after the post was queued, or if the native call reports
     * zero or fewer bytes.
     */
    ByteBuffer getLastFrameData() {
        if (mIsGrabbing) {
            long startMs = SystemClock.uptimeMillis();
            int size = GLESCaptureHelper.nativeGetLastFrame(mRgbBuffer);
            if (size > 0) {
                long costMs = SystemClock.uptimeMillis() - startMs;
                LiveLog.i(TAG, "Get frame data in ", size, "bytes cost=", costMs);
                return mRgbBuffer;
            }
        }
        return null;
    }

    private void openDumpFile() {
        // On failure the stack trace is printed and mDumpStream stays null, so dumpBufferToFile
        // then does nothing.
        File file = new File(Environment.getExternalStorageDirectory(), "output.rgb");
        try {
            mDumpStream = new BufferedOutputStream(new FileOutputStream(file));
            LiveLog.i(TAG,  "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void closeDumpFile() {
        if (mDumpStream != null) {
            try {
                mDumpStream.close();
                LiveLog.i(TAG,  "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mDumpStream = null;
            }
        }
    }

    private void dumpBufferToFile(ByteBuffer buffer) {
        if (buffer != null && mDumpStream != null) {
            try {
                // On a write error the stream is closed and nulled, which turns later dump calls
                // into no-ops.
                mDumpStream.write(buffer.array(), buffer.arrayOffset(), buffer.limit());
                mDumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG,  e.toString());
                closeDumpFile();
            }
        }
    }

    public boolean isGrabberSetup() {
        return mIsGrabberSetup;
    }

}
