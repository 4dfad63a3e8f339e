/*
 * handle makes a ChunkConfig once, then BaseTaskHandler.handle calls upload, which reads the file
 * from the saved start offset and posts each slice through uploadChunk. After each accepted chunk
 * the offset, uploaded size and count advance and the listener gets progress; the loop ends at end
 * of file, on pause, or when isUploadFinished says so. The config and counters belong to the
 * handler, so they carry over between handle calls until reset clears them.
 */
package com.lanrato.sylador.core.net.chunks.http;

import com.lanrato.sylador.core.net.chunks.BaseTaskHandler;
import com.lanrato.sylador.core.net.chunks.ChunkTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a task's file over HTTP in chunks: each chunk is posted (multipart: the task's form fields
 * and the chunk as "file") to the task's URL, from the configured offset on, until the subclass
 * finds the upload finished. The subclass sizes the chunks, fills the form fields and reads each
 * answer (responseBody).
 */
public abstract class BaseChunkHttpHandler extends BaseTaskHandler {
    /**
     * One client is shared by every handler instance and every chunk.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Where the transfer stands. */
    public static class ChunkConfig {
        private final ChunkTask task;
        private long startOffset;
        private long uploadedSize;
        private boolean waiting;
        private int status;

        ChunkConfig(ChunkTask task) {
            this.task = task;
        }

        public String getFilePath() {
            return task.getFilePath();
        }

        public void setStartOffset(long startOffset) {
            this.startOffset = startOffset;
        }

        public void setUploadedSize(long uploadedSize) {
            this.uploadedSize = uploadedSize;
        }

        public void setWaiting(boolean waiting) {
            this.waiting = waiting;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    protected ChunkConfig chunkConfig;
    protected volatile boolean paused;
    protected String responseBody;
    private int uploadedCount;
    private long currentChunkSize;

    protected abstract int getChunkSize();

    /** The last chunk's answer was good. */
    protected abstract boolean onChunkUploaded();

    protected abstract boolean isUploadFinished();

    /**
     * After this, the next handle builds a fresh ChunkConfig that starts at offset 0.
     */
    protected void reset() {
        chunkConfig = null;
        responseBody = null;
        uploadedCount = 0;
        currentChunkSize = 0;
    }

    @Override
    public void handle(ChunkTask task) {
        // An existing config is kept, even if a different task is passed, so a later call resumes
        // from its saved startOffset.
        if (chunkConfig == null) {
            chunkConfig = new ChunkConfig(task);
        }
        super.handle(task);
    }

    @Override
    protected boolean isWaiting() {
        // Either a pause or the config's waiting flag makes handle report onStop instead of
        // onFinished; paused is volatile so a pause set on another thread reaches the upload loop.
        return paused || (chunkConfig != null && chunkConfig.waiting);
    }

    /** How many chunks this handler has sent. */
    protected int getUploadedCount() {
        return uploadedCount;
    }

    protected long getCurrentChunkSize() {
        return currentChunkSize;
    }

    @Override
    protected void upload(ChunkTask task) throws Exception {
        File file = new File(chunkConfig.getFilePath());
        long length = file.length();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long offset = chunkConfig.startOffset;
            // paused is checked only between chunks, so a chunk that is already posting completes
            // first.
            while (!paused && offset < length) {
                // The last slice shrinks to what remains: a 1000-byte file with 400-byte chunks
                // sends 400, 400, then 200 bytes. The int cast holds because the minimum never
                // exceeds getChunkSize().
                byte[] chunk = new byte[(int) Math.min(getChunkSize(), length - offset)];
                in.seek(offset);
                in.readFully(chunk);
                currentChunkSize = chunk.length;
                uploadChunk(chunk, task);
                // onChunkUploaded judges responseBody, which uploadChunk has just set; a refusal
                // maps to ERROR_SERVER.
                if (!onChunkUploaded()) {
                    throw new ServerReturnException("chunk refused: " + responseBody);
                }
                // Offsets move only after a chunk is accepted, so a failed chunk is sent again
                // from the same startOffset when the handler runs again.
                offset += chunk.length;
                chunkConfig.uploadedSize = offset;
                chunkConfig.startOffset = offset;
                uploadedCount++;
                if (task.getTaskHandlerListener() != null) {
                    task.getTaskHandlerListener().onProgress(offset, length);
                }
                if (isUploadFinished()) {
                    return;
                }
            }
        }
    }

    /** Posts one chunk with the task's form fields; the answer's body is kept in responseBody. */
    protected void uploadChunk(byte[] buffers, ChunkTask task) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = task.getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        body.addFormDataPart("file", task.getFileName() == null ? "chunk" : task.getFileName(),
                RequestBody.create(MediaType.get("application/octet-stream"), buffers));
        Request request = new Request.Builder().url(task.getTargetUrl()).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status maps to ERROR_NET, not ERROR_SERVER.
                throw new NetException("HTTP " + response.code());
            }
            responseBody = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new NetException(e.getMessage());
        }
    }
}
