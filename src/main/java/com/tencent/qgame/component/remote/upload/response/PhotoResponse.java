package com.tencent.qgame.component.remote.upload.response;

import com.tencent.qgame.component.utils.ImageUtil;

/**
 * A successful photo upload: the local path, the url the server gives the photo, and the decoding
 * facts.
 */
public class PhotoResponse extends UploadResponse {
    public String path;
    public String url;
    public ImageUtil.DecodeSampleInfo sampleInfo;
}
