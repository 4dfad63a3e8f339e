package com.lanrato.sylador.net.okhttp.plus.model;

/**
 * Part of the stand-in for the SDK's okhttp wrapper (not served): how many bytes of a transfer are done.
 */
public class Progress {
    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
