package com.tencent.qgame.livesdk.event;

/** Posted on the RxBus when the camera preview opens or closes. */
public class CameraEvent {
    public final boolean previewOpen;

    public CameraEvent(boolean previewOpen) {
        this.previewOpen = previewOpen;
    }
}
