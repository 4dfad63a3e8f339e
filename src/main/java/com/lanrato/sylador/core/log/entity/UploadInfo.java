/*
 * Holds the server's answer to an upload request, filled through setters, and classifies it in
 * three ways. isNetError and isSuccess look only at code, while isValid looks only at permission
 * and the two ids.
 */
package com.lanrato.sylador.core.log.entity;

/**
 * The server's answer to a log upload request: code 1 with isAllowed 1 gives a token and an upload
 * id; code -1 means no answer came.
 */
public class UploadInfo {
    /**
     * Starts at 0, which counts as neither a net error nor a success until setCode runs.
     */
    private int code;
    private int result;
    private String msg;
    private int isAllowed;
    private String token;
    private String uploadId;
    private UploadConfig config;

    public boolean isNetError() {
        return code == -1;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * Separate from isSuccess, so a code 1 answer with isAllowed 1 but an empty token "" still
     * fails here. Both tests must pass before the token and upload id can be used.
     */
    public boolean isValid() {
        return isAllowed == 1 && token != null && !token.isEmpty() && uploadId != null && !uploadId.isEmpty();
    }

    public String getMessage() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsAllowed(int isAllowed) {
        this.isAllowed = isAllowed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public UploadConfig getConfig() {
        return config;
    }

    public void setConfig(UploadConfig config) {
        this.config = config;
    }
}
