/*
 * Holds one byte range of a download from a url: a chunk id, its start and end positions and how
 * many bytes of it are already done. Beyond plain getters and setters, isValid checks that these
 * values form a usable range.
 */
package com.lanrato.sylador.core.net.chunks.model;

import android.text.TextUtils;

/**
 * DownLoadChunk 下载任务对应的对象
 */
public class DownloadChunk {
    // 分块ID号
    private int chunkId;
    // 下载的地址
    private String url;
    // 此DownLoadChunk的开始位置
    private long startPosition;
    // 此DownLoadChunk的结束位置
    private long endPosition;
    // 已经完成的部分
    private long completedSize;
    
    /**
     * Stores the values exactly as given; nothing is checked until isValid is called.
     */
    public DownloadChunk(int chunkId, String url, long startPosition, long endPosition, long completedSize) {
        this.chunkId = chunkId;
        this.url = url;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.completedSize = completedSize;
    }
    
    public int getChunkId() {
        return chunkId;
    }
    
    public void setChunkId(int id) {
        this.chunkId = id;
    }
    
    public long getCompletedSize() {
        return completedSize;
    }
    
    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }
    
    public long getEndPosition() {
        return endPosition;
    }
    
    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }
    
    public long getStartPosition() {
        return startPosition;
    }
    
    /**
     * 检查此Chunk是否有效
     * 
     * @return 此Chunk的地址与位置是否合法
     */
    public boolean isValid() {
        if (url == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A negative start, an end of 0 or less, or an empty range all fail. For example, start 50
        // and end 50 is rejected.
        if (startPosition < 0 || endPosition <= 0 || startPosition >= endPosition) {
            return false;
        }
        // Done bytes may reach the end but not pass it. With start 0 and end 100, a completed size
        // of 100 passes, while 101 fails.
        if (startPosition + completedSize > endPosition) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return "DownloadInfo{" + "chunkId=" + chunkId + ", url='" + url + '\''
                + ", startPosition=" + startPosition + ", endPosition=" + endPosition
                + ", completedSize=" + completedSize + '}';
    }
}
