package com.lanrato.sylador.core.net.chunks;

/**
 * Runs a chunked transfer task: tells its listener that it is ready and started, has the subclass
 * send it (upload), and then that it finished, stopped (the subclass left it waiting) or failed,
 * with an error code by the failure's kind.
 */
public abstract class BaseTaskHandler {
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_NET = 2;
    public static final int ERROR_SERVER = 3;
    public static final int ERROR_FILE = 4;

    /** The server refused a step. */
    public static class ServerReturnException extends Exception {
        public ServerReturnException(String message) {
            super(message);
        }
    }

    public static class FileNotExistsException extends Exception {
        public FileNotExistsException() {
            super("file does not exist");
        }

        public FileNotExistsException(String message) {
            super(message);
        }
    }

    public static class NetException extends Exception {
        public NetException() {
            super("network error");
        }

        public NetException(String message) {
            super(message);
        }
    }

    protected abstract void upload(ChunkTask task) throws Exception;

    /** Whether the task is left waiting (for a condition such as Wi-Fi) rather than finished. */
    protected boolean isWaiting() {
        return false;
    }

    public void handle(ChunkTask task) {
        TaskHandlerListener listener = task.getTaskHandlerListener();
        if (listener != null) {
            listener.onReady(task);
            listener.onStart(task);
        }
        try {
            upload(task);
            if (listener != null) {
                if (isWaiting()) {
                    listener.onStop(task);
                } else {
                    listener.onFinished(task);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(errorCode(e), task, e);
            }
        }
    }

    private static int errorCode(Exception e) {
        if (e instanceof NetException || e instanceof java.io.IOException) {
            return ERROR_NET;
        }
        if (e instanceof ServerReturnException) {
            return ERROR_SERVER;
        }
        if (e instanceof FileNotExistsException) {
            return ERROR_FILE;
        }
        return ERROR_UNKNOWN;
    }

    /** Lets go of what the handler holds once its task is over. */
    public void release() {
    }
}
