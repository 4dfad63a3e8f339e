package com.lanrato.sylador.core.net.chunks;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chunked transfer tasks one after the other on a background thread.
 */
public class ChunkTaskManager {
    private static volatile ChunkTaskManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chunk-task");
        t.setDaemon(true);
        return t;
    });

    private ChunkTaskManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ChunkTaskManager(context.getApplicationContext());
        }
    }

    /** The manager init made; tasks added before init are refused. */
    public static ChunkTaskManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ChunkTaskManager.init has not run");
        }
        return instance;
    }

    public void addTask(final ChunkTask task) {
        executor.execute(() -> task.getHandler().handle(task));
    }
}
