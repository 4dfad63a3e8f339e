/*
 * Runs event tasks on the shared executor with at most six running at once, and queues any extra
 * tasks. A lock-free counter tracks occupied slots. A slot is claimed before a task is submitted
 * and released after the task finishes. Each release pulls waiting tasks until the queue is empty
 * or the limit is reached.
 */
package com.lanrato.sylador.analytics;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件任务分发调用类
 */
public class EventDispatcher {
    public static final String TAG = "EventDispatcher";
    private static volatile EventDispatcher instance;
    public static final int MAX_CONCURRENT = 6;

    private AtomicInteger runningCount = new AtomicInteger(0);
    private Queue<EventTask> pendingTasks = new LinkedBlockingDeque<>();

    private EventDispatcher() {
    }


    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(final EventTask task) {
        if (task == null) {
            LogHelper.w(TAG,"the task is null!");
            return;
        }

        if (tryAcquireSlot()) {
            runTask(task);
        } else {
            // The task is queued and then draining is retried, because a running task may have
            // freed a slot between the failed acquire and the offer; without the retry, this task
            // would wait until some later task ends.
            pendingTasks.offer(task);
            dispatchNext();
        }
    }

    private void runTask(EventTask task) {
        final EventTask executeTask = task;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    executeTask.execute();
                } finally {
                    // The slot is released in finally, so a task that throws still frees it.
                    runningCount.getAndDecrement();
                    dispatchNext();
                }
            }
        };
        ExecutorManager.getInstance().submitTask(runnable);
    }

    private void dispatchNext() {
        if (pendingTasks.isEmpty()) return;
        while (!pendingTasks.isEmpty() && tryAcquireSlot()) {
            EventTask task = pendingTasks.poll();
            if (task != null) {
                runTask(task);
            } else {
                // A slot was claimed, but another thread already took the queued task, so the slot
                // is given back.
                runningCount.getAndDecrement();
            }
        }
    }

    /**
     * Compare-and-set loop: with 5 running, one caller moves the count from 5 to 6 and wins; a
     * racing caller then sees 6 and gets false.
     */
    private boolean tryAcquireSlot() {
        int running;
        do {
            running = runningCount.get();
            if (running >= MAX_CONCURRENT) return false;
        } while (!runningCount.compareAndSet(running, running + 1));
        return true;
    }

}
