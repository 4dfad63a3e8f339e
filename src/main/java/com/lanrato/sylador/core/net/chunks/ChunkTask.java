/*
 * Holds one chunked transfer's settings. The builder fixes name, type, target URL, handler and
 * listener, while the file name, path, attachment and form fields stay settable afterwards.
 * BaseChunkHttpHandler reads the path, file name, URL and params for each chunk it posts, and
 * BaseTaskHandler takes the listener from the task. The task is a plain mutable holder with no
 * locking.
 */
package com.lanrato.sylador.core.net.chunks;

import java.util.Map;

/**
 * A file to send in chunks: where to (targetUrl), the handler that sends it, who hears of its
 * course, and the form fields of the chunk being sent.
 */
public class ChunkTask {
    private String name;
    private int type;
    private String targetUrl;
    private BaseTaskHandler handler;
    private TaskHandlerListener taskHandlerListener;
    private String fileName;
    private String filePath;
    private Object attachment;
    private Map<String, String> params;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public BaseTaskHandler getHandler() {
        return handler;
    }

    public TaskHandlerListener getTaskHandlerListener() {
        return taskHandlerListener;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * This path is the file BaseChunkHttpHandler measures and opens, so it must be set before the
     * task runs.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** What the handler keeps with the task (the log handlers: whether the file is a new upload). */
    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The map is kept as given; each chunk post sends every entry as a form field, with a null
     * value sent as an empty string.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * For logs; unset fields print as "null".
     */
    public String getTaskInfo() {
        return "ChunkTask{name=" + name + ", type=" + type + ", url=" + targetUrl + ", file=" + filePath + "}";
    }

    public static class ChunkTaskBuilder {
        /**
         * The builder writes straight into this one instance, so build() returns the same object
         * every time, and setters called after build still change it.
         */
        private final ChunkTask task = new ChunkTask();

        public ChunkTaskBuilder setName(String name) {
            task.name = name;
            return this;
        }

        public ChunkTaskBuilder setType(int type) {
            task.type = type;
            return this;
        }

        public ChunkTaskBuilder setTargetUrl(String targetUrl) {
            task.targetUrl = targetUrl;
            return this;
        }

        public ChunkTaskBuilder setHandler(BaseTaskHandler handler) {
            task.handler = handler;
            return this;
        }

        public ChunkTaskBuilder setTaskHandlerListener(TaskHandlerListener listener) {
            task.taskHandlerListener = listener;
            return this;
        }

        public ChunkTask build() {
            return task;
        }
    }
}
