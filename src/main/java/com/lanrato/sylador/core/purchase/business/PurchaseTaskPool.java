/*
 * Runs purchase tasks one at a time: enqueueTask starts a task through runTask when none is
 * running, or parks it in waitingQueue. runTask wraps the flow's callback in a
 * ProxyPurchaseListener, so the first result forwarded to the game calls onTaskFinished. That
 * clears runningTask, and dispatchNext feeds the next queued task back through enqueueTask.
 * disposeTask, and the TimeoutChecker posted by scheduleTimeout, deal with flows that stall: they
 * report a failure and mark the proxy forceFinished so later results are dropped. The single
 * instance is created lazily by Holder.
 */
package com.lanrato.sylador.core.purchase.business;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.SylaDorApplicationProxy;
import com.lanrato.sylador.core.purchase.PurchaseFlow;
import com.lanrato.sylador.core.purchase.result.PurchaseCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 用于管理SDK支付业务排队事宜：
 * 1、针对支付业务进行排队，执行完某个支付业务后，将执行下一个排队支付业务；
 * 2、确保支付结果的最终回调，
 * 3、同一时刻只允许执行一个支付业务流程；
 */
public class PurchaseTaskPool {

    private static final String TAG = "PurchaseTaskPool";

    /**
     * Tasks waiting for the running one to end, in arrival order. forceFinishTask reorders it by
     * moving a task to the tail.
     */
    private final ConcurrentLinkedQueue<PurchaseTask> waitingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because it is written and read from the main thread, from executor threads and from
     * callbacks, not all of which hold the lock.
     */
    private volatile PurchaseTask runningTask;

    /**
     * Bound to the main looper, so every TimeoutChecker runs on the main thread.
     */
    private final Handler handler;

    public static PurchaseTaskPool getInstance() {
        return Holder.INSTANCE;
    }

    private PurchaseTaskPool() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that checking runningTask and then queueing or starting a task happens as
     * one step. dispatchNext re-enters it, which Java's reentrant monitors allow from inside
     * forceFinishTask.
     */
    public synchronized void enqueueTask(PurchaseTask task) {
        if(task == null) {
            LogHelper.e(TAG, "PurchaseTask is null!!");
            return;
        }

        if(runningTask != null) {
            // 如果当前有支付任务在执行，则将当前支付任务入队
            waitingQueue.offer(task);
            LogHelper.e(TAG, "PurchaseTask["+runningTask.getName()+"] is running!!");
            LogHelper.e(TAG, "PurchaseTask["+task.getName()+"] add waitingQueue!!");
        }else {
            runTask(task);
        }

    }

    // 强制结束指定名称的运行中任务，并继续调度下一个任务
    public void disposeTask(final String taskName) {
        if(StringUtils.isEmpty(taskName)) {
            LogHelper.w(TAG, "disposeTask but taskName is empty!!");
            return;
        }

        LogHelper.i(TAG, "disposeTask taskName=" + taskName);

        LogHelper.i(TAG, "runningTask=" + (runningTask == null ? "NULL" : runningTask.getName()));

        // Only the task currently running can be disposed. A task that is only queued, or a name
        // that does not match, is just logged.
        if(runningTask != null && runningTask.getName().equals(taskName)){
            PurchaseFlow action = runningTask.getAction();
            if(action != null && !action.isFinished()) {
                LogHelper.i(TAG, "purchase met exception!! force finish and callback onCancel!!");

                action.forceFinish();

                // 回调游戏通知支付流程结束
                PurchaseCallback callback = action.getPurchaseCallback();
                if (callback != null) {
                    callback.onFailure(10003,"app into background");
                }

                if(callback instanceof ProxyPurchaseListener){
                    ((ProxyPurchaseListener) callback).forceFinished();
                }

                action.setCallbackHandled(true);

                runningTask = null;

                dispatchNext();
            }
        }else{
            LogHelper.w(TAG, "runningTask is null!! or taskName not match！！");
        }

    }

    private void onTaskFinished(PurchaseTask finishedTask) {
        if(finishedTask == null) {
            LogHelper.i(TAG, "onFinished but PurchaseTask is null!!");
            return;
        }

        LogHelper.i(TAG, "PurchaseTask["+finishedTask.getName()+"] finished!!");

        // Runs before runningTask is cleared, so the flow's final callback step happens before the
        // next task can start.
        finishedTask.getAction().ensurePurchaseCallback(SylaDorApplicationProxy.getApplication());

        // 如果回调之后再主动变更了runningTask则不能覆盖了！
        if(runningTask == null || finishedTask.equals(runningTask)) {
            runningTask = null;
            // 继续执行下一个PurchaseTask
            dispatchNext();
        }

    }

    private void runTask(final PurchaseTask task) {
        LogHelper.i(TAG, "PurchaseTask["+task.getName()+"] run!!");
        // Set before the task is handed to a thread, so any enqueueTask call made meanwhile queues
        // behind it.
        runningTask = task;
        PurchaseFlow action = task.getAction();
        PurchaseCallback callback = action.getPurchaseCallback();

        // 通过代理监听器在回调后自动触发下一个任务
        ProxyPurchaseListener listener = new ProxyPurchaseListener(task, callback);
        // The flow now reports to the proxy instead of the game's callback. This is how a finished
        // task advances the queue.
        action.setPurchaseCallback(listener);

        // 执行PurchaseTask
        if(task.runOnWorkThrad()){
            ExecutorManager.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }else {
            ExecutorManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }

    }

    private void dispatchNext() {
        if(waitingQueue.isEmpty()) {
            LogHelper.i(TAG, "dispatchTask the queue is empty!!");
            return;
        }

        // poll can still return null if another thread emptied the queue after the isEmpty check,
        // hence the null test.
        PurchaseTask task = waitingQueue.poll();
        if(task != null){
            LogHelper.i(TAG, "dispatchTask["+task.getName()+"] ready to run!!");
            // Goes through enqueueTask rather than runTask, so the task is queued again if
            // something started running in the meantime.
            enqueueTask(task);
        }

    }

    private synchronized void forceFinishTask(PurchaseTask task) {
        if(task == null) {
            return;
        }

        // 重新将超时任务放置到队尾
        waitingQueue.remove(task);
        waitingQueue.add(task);

        if(runningTask == null) {
            dispatchNext();
        }else{
            LogHelper.w(TAG, "PurchaseTask["+runningTask.getName()+"] force finishing!!");

            // 取出当前支付流程内调监听器
            PurchaseCallback callback = runningTask.getAction().getPurchaseCallback();

            if(callback instanceof ProxyPurchaseListener){
                ProxyPurchaseListener listener = (ProxyPurchaseListener)callback;

                // 通知游戏
                listener.onFailure(0,
                        "timeout!!force finishing.");
                // 通知代理监听器不再转发后续回调
                listener.forceFinished();

            }else{
                // 通知游戏
                callback.onFailure(0,
                        "timeout!!force finishing.");
            }

        }

    }

    private static class Holder {
        private static final PurchaseTaskPool INSTANCE = new PurchaseTaskPool();
    }

    /**
     * Guards the game's callback. It forwards at most the results that arrive before
     * forceFinished, and each forwarded result ends the task through onTaskFinished.
     */
    private class ProxyPurchaseListener implements PurchaseCallback {
        private PurchaseCallback listener;
        private PurchaseTask task;
        /**
         * Once true, every callback method only logs and returns.
         */
        private boolean finished = false;

        public ProxyPurchaseListener(PurchaseTask task, PurchaseCallback callback) {
            this.listener = callback;
            this.task = task;
        }

        public void forceFinished(){
            finished = true;
        }

        @Override
        public void onSuccess(Object obj) {
            if(finished) {
                if(task != null){
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] onSuccess");
                }
                return;
            }

            if(listener != null){
                listener.onSuccess(obj);
            }
            onTaskFinished(task);
        }

        @Override
        public void onFailure(int stateCode, String msgDesc) {
            if(finished) {
                if(task != null){
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] onFailure code="+stateCode + " msg="+msgDesc);
                }
                return;
            }

            if(listener != null){
                listener.onFailure(stateCode, msgDesc);
            }
            onTaskFinished(task);
        }

        @Override
        public void onCancel() {
            if(finished) {
                if(task != null){
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] onCancel");
                }
                return;
            }

            if(listener != null){
                listener.onCancel();
            }
            onTaskFinished(task);
        }

        @Override
        public void onError(int eventId, String msg, Map params) {
            if(finished) {
                if(task != null){
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] already forceFinished!!!");
                    LogHelper.w(TAG, "ProxyPurchaseListener["+task.getName() + "] onError code="+eventId + " msg="+msg);
                }
                return;
            }

            if(listener != null){
                listener.onError(eventId, msg, params);
            }
            onTaskFinished(task);
        }
    }

    /**
     * Fires TIMEOUT_MS (5000 ms) after scheduleTimeout. It acts only if the task is still waiting
     * in the queue and is not the running one.
     */
    private class TimeoutChecker implements Runnable {
        public static final int TIMEOUT_MS = 5 * 1000; // 5 seconds
        /**
         * Weak so that a pending handler post does not keep a finished task alive. A collected
         * task makes the check a no-op.
         */
        private WeakReference<PurchaseTask> taskRef;

        public TimeoutChecker(PurchaseTask task) {
            this.taskRef = new WeakReference<>(task);
        }

        @Override
        public void run() {
            try{
                // 检查弱引用是否已被GC回收，当滞留时任务已不存在
                if(taskRef == null || taskRef.get() == null){
                    return;
                }

                // 检查任务是否在等待队列中（表示超时未被调度）
                if(!taskRef.get().equals(runningTask) && waitingQueue.contains(taskRef.get())){
                    forceFinishTask(taskRef.get());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 调度任务超时检查
     * 如果超时未被调度，则调用强制完成逻辑
     */
    public void scheduleTimeout(PurchaseTask task) {
        handler.postDelayed(new TimeoutChecker(task), TimeoutChecker.TIMEOUT_MS);
    }


}
