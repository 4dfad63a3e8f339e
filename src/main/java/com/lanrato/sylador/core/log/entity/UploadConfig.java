package com.lanrato.sylador.core.log.entity;

/**
 * How the server wants the logs sent (from the createUpload answer's "config"): the chunk size, the
 * game's own log folder with its signature, the upload type ("1": only over Wi-Fi) and version.
 */
public class UploadConfig {
    private int chunkSizeKb = -1;
    private String gameLogPath;
    private String sign;
    private String uploadType;
    private String version;

    public int getChunkSizeKb() {
        return chunkSizeKb;
    }

    public String getGameLogPath() {
        return gameLogPath;
    }

    public String getSign() {
        return sign;
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getVersion() {
        return version;
    }
}
