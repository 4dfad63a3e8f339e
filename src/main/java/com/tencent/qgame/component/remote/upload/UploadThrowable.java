package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.utils.ImageUtil;

/**
 * A failed upload: its error code and message, the server's ret code when it answered, and the
 * photo's decoding facts for a photo upload.
 */
public class UploadThrowable extends Throwable {
    public final int errorCode;
    public int ret;
    public ImageUtil.DecodeSampleInfo sampleInfo;

    public UploadThrowable(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
