package com.lanrato.sylador.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.sylador.common.log.LogHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool and one main-thread handler, both created when the class loads. The singleton
 * only exposes them.
 */
public class ExecutorManager {

  public static final String LOG_TAG = "SDKExecutorService";
  private static final int KEEP_ALIVE_SECONDS = 120;
  public static final long DEFAULT_TIMEOUT_MS = 3000L;

  private static volatile ExecutorManager instance;
  private static final int CPU_COUNT = LocaleUtils.getCpuCoreCount();
  /**
   * For 8 cores: core = max(2, min(7, 4)) = 4 and max = 17. For 2 cores: core = 2 and max = 5.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;
  /**
   * Threads beyond the core count start only after these 128 slots fill. Once the queue is full
   * and max threads are busy, the default policy throws RejectedExecutionException from execute
   * and submit.
   */
  private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
  public static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory();
  private static final ExecutorService executor;
  private static final Handler mainHandler;

  static {
    ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
        TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
    // Core threads also exit after 120 s idle, so an idle pool shrinks to zero.
    poolExecutor.allowCoreThreadTimeOut(true);
    executor = poolExecutor;
    // Bound to the main looper whichever thread triggers class loading.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  private ExecutorManager() {

  }

  public static ExecutorManager getInstance() {
    // Double-checked locking; correctness depends on the field being volatile.
    if (instance == null) {
      synchronized (ExecutorManager.class) {
        if (instance == null) {
          instance = new ExecutorManager();
        }
      }
    }
    return instance;
  }

  public ExecutorService getExecutorService() {
    return executor;
  }

  /**
   * submit a task to work
   *
   * @param runnable submit task
   */
  public void submitTask(Runnable runnable) {
    dispatch(runnable, false);
  }

  /**
   * run on main thread
   *
   * @param runnable task which must to run on main thread
   */
  public  void runOnMainThread(Runnable runnable) {
    if (runnable == null) {
      return;
    }

    // On the main thread the task runs synchronously before this method returns. From any other
    // thread it is only queued.
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  public boolean isMainThread() {
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      return true;
    }
    return false;
  }

  /**
   * execute task on the executor
   *
   * @param runnable execute task
   */
  public void executeTask(Runnable runnable) {
    dispatch(runnable, true);
  }

  private void dispatch(Runnable runnable, boolean invokeInThread) {
    if (runnable == null) {
      LogHelper.e(LOG_TAG, "the runnable is null!");
      return;
    }

    if (executor == null) {
      new Thread(runnable, "SylaDorExecutor Thread").start();
      return;
    }

    if (executor.isTerminated() || executor.isShutdown()) {
      LogHelper.e(LOG_TAG, "the executor is shutDown!");
      return;
    }

    // execute lets a task's exception reach the thread's uncaught handler. submit captures it in a
    // Future that is discarded here, so the wrapper logs it before it is captured.
    if (invokeInThread) {
      executor.execute(runnable);
    } else {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          try {
            runnable.run();
          } catch (RuntimeException e) {
            LogHelper.e(LOG_TAG, "Submitted task throws exception " + e);
            LogHelper.exception(LOG_TAG, e);
            throw e;
          }
        }
      });
    }
  }

  /**
   * main handler post a delayed task
   *
   * @param task         runnable task
   * @param delayMilSecs delay time after runnable will execute
   */
  public void runDelayed(Runnable task, long delayMilSecs) {
    mainHandler.postDelayed(task, delayMilSecs);
  }

  /**
   * submit a task to executor with default timeout into main handler, if timeout execute will be canceled
   *
   * @param tCallable        task callable
   * @param timeoutCallback  when task timeout, this callback will run
   * @return future
   */
  public <T> Future<T> submitWithDefaultTimeout(Callable<T> tCallable, Runnable timeoutCallback) {
    return submitWithTimeoutCallback(tCallable, DEFAULT_TIMEOUT_MS, timeoutCallback);
  }

  /**
   * submit a task to executor and set timeout into main handler, if timeout execute will be canceled
   *
   * @param tCallable        task callable
   * @param timeoutInMillis  specified timeout
   * @return return future
   */
  public <T> Future<T> submitWithTimeout(Callable<T> tCallable, long timeoutInMillis) {
    return submitWithTimeoutCallback(tCallable, timeoutInMillis, null);
  }

  /**
   * submit a task to executor and set timeout into main handler, if timeout execute will be canceled
   *
   * @param tCallable        task callable
   * @param timeoutInMillis  specified timeout
   * @param timeoutCallback  when task timeout, this callback will run
   * @return future
   */
  public <T> Future<T> submitWithTimeoutCallback(Callable<T> tCallable, long timeoutInMillis, Runnable timeoutCallback) {
    Future<T> task;
    try {
      // Returns null if the pool rejects the task.
      task = executor.submit(tCallable);
    } catch (Exception e) {
      LogHelper.e(LOG_TAG, "Async task throws exception " + e);
      LogHelper.exception(LOG_TAG, e);
      return null;
    }

    // The timeout check runs on the main thread, so it fires late if the main looper is blocked.
    // The timeout callback runs there too.
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (task.isDone() || task.isCancelled()) {
          return;
        }

        // Interrupts the worker. The task stops only if it responds to interruption.
        task.cancel(true);
        LogHelper.w(LOG_TAG, "Async task is taking too long, cancel it!");
        if (timeoutCallback != null) {
          timeoutCallback.run();
        }
      }
    }, (long) (timeoutInMillis * 0.9));

    return task;
  }

  private static class NamedThreadFactory implements ThreadFactory {

    private static final String THREAD_NAME_PREFIX = "SylaDor #";
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup threadGroup;

    public NamedThreadFactory() {
      SecurityManager sm = System.getSecurityManager();
      // Uses the security manager's thread group when one is installed, otherwise the group of the
      // thread that creates the factory.
      threadGroup = sm != null ? sm.getThreadGroup() :
          Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(Runnable runnable) {
      String threadName = THREAD_NAME_PREFIX + threadNumber.getAndIncrement();
      LogHelper.i("SDKExecutorService", "Thread production, name is [" + threadName + "]");
      // Stack size 0 means the platform default. Daemon status and priority are reset below so
      // pool threads don't inherit them from the creator.
      Thread thread = new Thread(threadGroup, runnable, threadName, 0);
      if (thread.isDaemon()) {
        thread.setDaemon(false);
      }
      if (thread.getPriority() != Thread.NORM_PRIORITY) {
        thread.setPriority(Thread.NORM_PRIORITY);
      }
      // Only the message is logged. Tasks given to submit never reach this handler.
      thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
          LogHelper.w("SDKExecutorService",
              "Running task appeared exception! Thread [" + thread.getName() + "], because ["
                  + ex.getMessage() + "]");
        }
      });
      return thread;
    }
  }
}
