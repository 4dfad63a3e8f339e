package com.lanrato.sylador.core.net.chunks;

/**
 * What a chunked transfer task tells of its course.
 */
public interface TaskHandlerListener {

    void onReady(ChunkTask task);

    void onStart(ChunkTask task);

    void onStop(ChunkTask task);

    void onProgress(long completedSize, long totalSize);

    void onError(int errorCode, ChunkTask task, Exception e);

    void onFinished(ChunkTask task);
}
