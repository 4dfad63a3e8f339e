/*
 * Static helpers over the android.hardware.Camera API: the two id lookups share findCamera, which
 * scans camera indices in order, and configCamera sets orientation and preview size on a camera
 * that is already open.
 */
package com.tencent.qgame.livesdk.util;

import android.hardware.Camera;

public class CameraUtil {
    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** -1 when the device has no camera facing that way. */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the lowest matching index, so with two front cameras the first one is chosen.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the preview upright for the camera's mounting (display rotation 0) and, when width and
     * height are given (not 0), picks the supported preview size nearest to them.
     */
    public static void configCamera(int cameraId, Camera camera, int width, int height) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Front cameras are mirrored, so their mounting angle is turned the other way. For
        // example, 270 gives (360 - 270) % 360 = 90, and 0 stays 0; back cameras use the angle as
        // it is.
        int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation % 360) % 360 : info.orientation;
        camera.setDisplayOrientation(orientation);
        if (width > 0 && height > 0) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // This compares pixel areas, not aspect ratios: asking for 1280x720 (921600
                // pixels) picks a size whose area is nearest that number. The strict < keeps the
                // earlier size on a tie.
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                // getParameters returns a copy, so the new preview size takes effect only once it
                // is written back here.
                camera.setParameters(parameters);
            }
        }
    }
}
