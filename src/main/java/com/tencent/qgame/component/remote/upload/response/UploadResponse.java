package com.tencent.qgame.component.remote.upload.response;

/**
 * A successful upload.
 */
public class UploadResponse {
}
