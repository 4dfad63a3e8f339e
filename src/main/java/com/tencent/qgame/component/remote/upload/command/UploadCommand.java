package com.tencent.qgame.component.remote.upload.command;

import com.tencent.qgame.component.remote.upload.response.UploadResponse;

/**
 * What to upload, for whom, and whom to tell. getAction says the kind: 1001 log, 1002 feedback,
 * 1003 photo.
 */
public abstract class UploadCommand {

    public interface UploadCallback {
        void onSuccess(UploadResponse response);

        void onError(Throwable throwable);
    }

    public String token;
    public String uid;
    /** Milliseconds: the end and the start of the logs' time range. */
    public long uploadTime;
    public long startTime;
    /** 0: the release upload server, else the test one. */
    public int env;
    public String cookies;
    public UploadCallback callback;

    public abstract int getAction();
}
