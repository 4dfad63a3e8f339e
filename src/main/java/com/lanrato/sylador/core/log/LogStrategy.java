/*
 * Queues log files for chunked upload and wires up listeners that log progress and clean up
 * afterwards. initAutoUpload keeps the upload credentials in a static field and queues an upload
 * at once. uploadPendingLog reuses those credentials, so it does nothing until initAutoUpload has
 * run with a non-null UploadInfo. scheduleWifiUpload instead hands a job to the JobScheduler and
 * builds its handler only when the job runs. Every path goes through enqueueUploadTask, which
 * drops the task entirely in debug mode, so no listener callback fires then.
 */
package com.lanrato.sylador.core.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.FileUtils;
import com.lanrato.sylador.core.jobservice.JobScheduler;
import com.lanrato.sylador.core.jobservice.JobTask;
import com.lanrato.sylador.core.jobservice.builder.JobBuilder;
import com.lanrato.sylador.core.log.record.LogFileManager;
import com.lanrato.sylador.core.log.record.LogFileSource;
import com.lanrato.sylador.core.log.entity.UploadConfig;
import com.lanrato.sylador.core.log.entity.UploadInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.chunks.BaseTaskHandler;
import com.lanrato.sylador.core.net.chunks.ChunkTask;
import com.lanrato.sylador.core.net.chunks.ChunkTaskManager;
import com.lanrato.sylador.core.net.chunks.TaskHandlerListener;

import java.lang.ref.WeakReference;

import android.support.annotation.Keep;

public class LogStrategy {
    private static final String TAG = "LogStrategy";

    /**
     * Credentials from the last initAutoUpload with a non-null result. They are shared by all
     * callers and read by uploadPendingLog.
     */
    private static UploadInfo pendingUploadInfo;

    private static void enqueueUploadTask(BaseTaskHandler taskHandler,TaskHandlerListener taskHandlerListener){
        //分片上传任务
        boolean isDebugMode = SdkContext.getInstance().getConfig().getBoolData("SylaDor.DebugMode", false);
        // SylaDor.DebugMode defaults to false, so uploads run unless the config turns debug on.
        if (!isDebugMode) {
            // Each task is named uploadLog, has type 1 and targets the uploadPart endpoint. The
            // handler and listener are passed through to ChunkTaskManager.
            ChunkTask task = new ChunkTask.ChunkTaskBuilder()
                    .setName("uploadLog")
                    .setType(1)
                    .setTargetUrl("https://logcenter.sdk.example/sdkLog/uploadPart")
                    .setHandler(taskHandler)
                    .setTaskHandlerListener(taskHandlerListener)
                    .build();
            ChunkTaskManager.getInstance().addTask(task);
        }
    }

    /**
     * 初始化自动上传
     */
    @Keep
    public static void initAutoUpload(Context context, UploadInfo requestResult) {
        LogHelper.d(TAG, "savlageLog context=" + context + " requestResult=" + requestResult);
        // The log file manager is set up with the application context before any upload, even when
        // requestResult is null.
        LogFileManager.init(context.getApplicationContext());
        if (requestResult != null){
            // Saved before queuing so that uploadPendingLog can repeat the upload with the same
            // credentials.
            pendingUploadInfo = requestResult;
            LogZipHandler taskHandler = new LogZipHandler(requestResult);
            LoggingTaskListener taskHandlerListener = new LoggingTaskListener("InitAutoUpload");
            enqueueUploadTask(taskHandler,taskHandlerListener);
        }
    }

    /**
     * The caller's listener receives the callbacks. Each call makes a new handler over the same
     * saved credentials.
     */
    public static void uploadPendingLog(TaskHandlerListener taskHandlerListener){
        if (pendingUploadInfo != null){
            LogZipHandler taskHandler = new LogZipHandler(pendingUploadInfo);
            enqueueUploadTask(taskHandler,taskHandlerListener);
        }
    }

    /**
     * 调度任务，在wifi下自动上传指定日志
     * @param fileSource 日志文件源
     * @param uploadConfig 日志上传配置
     * @param info 上传日志凭证
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleWifiUpload(final LogFileSource fileSource, final UploadConfig uploadConfig, final UploadInfo info) {

        JobBuilder jobBuilder = new JobBuilder();
        jobBuilder.setNetWorkType(1);
        // The handler and file source are bound inside run, so nothing is queued until the
        // scheduler starts the job under the network condition set above.
        jobBuilder.setJob(new JobTask("WifiUpload") {
            @Override
            public void run() {
                LogUploadHttpHandler taskHandler = new WIFIUploadHandler(info);
                taskHandler.setUploadInfo(fileSource);
                taskHandler.setUploadConfig(uploadConfig);
                // JobListenerCallback tells the job's listener that the job is done when the
                // upload ends or fails.
                enqueueUploadTask(taskHandler,new JobListenerCallback(this, "WifiUpload"));
            }
        });
        JobScheduler.getInstance().schedule(jobBuilder.build(),null);
    }

    public static void deleteLogFile(String filePath){
        FileUtils.deleteFile(filePath);
    }

    /**
     * Writes each lifecycle event to the Android log under its tag. onFinished also deletes the
     * uploaded file and releases the handler, while onError leaves the file in place.
     */
    private static class LoggingTaskListener implements TaskHandlerListener {
        private String tag;
        public LoggingTaskListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onReady(ChunkTask task) {
            Log.i(TAG, "[" + tag + "] onReady task=" + task.getTaskInfo());
        }

        @Override
        public void onStart(ChunkTask task) {
            Log.i(TAG, "[" + tag + "] onStart task=" + task.getTaskInfo());
        }

        @Override
        public void onStop(ChunkTask task) {
            Log.i(TAG, "[" + tag + "] onStop task=" + task.getTaskInfo());
        }

        @Override
        public void onProgress(long process, long length) {
            Log.i(TAG, "[" + tag + "] onProgress completedSize=" + process + " totalSize=" + length);
        }

        @Override
        public void onError(int errorCode, ChunkTask task, Exception e) {
            Log.w(TAG, "[" + tag + "] onError code=" + errorCode);
            Log.w(TAG, "[" + tag + "] onError task=" + task.getTaskInfo());
            Log.w(TAG, "[" + tag + "] onError Exception=" + e.getMessage());
        }

        @Override
        public void onFinished(ChunkTask task) {
            Log.i(TAG, "[" + tag + "] onFinished task=" + task.getTaskInfo());
            deleteLogFile(task.getFilePath());
            task.getHandler().release();
        }
    }

    /**
     * Holds the job weakly, so the listener does not keep the job alive. If the job has been
     * collected, the notice is skipped and only the logging runs.
     */
    private static class JobListenerCallback extends LoggingTaskListener{

        private WeakReference<JobTask> jobRef;

        public JobListenerCallback(JobTask jobTask, String tag) {
            super(tag);
            jobRef = new WeakReference<JobTask>(jobTask);
        }

        @Override
        public void onError(int errorCode, ChunkTask task, Exception e) {
            // The job listener is told it is finished before the logging runs, on error as well as
            // on success, so the job ends either way.
            if (jobRef.get() != null && jobRef.get().getListener() != null){
                jobRef.get().getListener().onFinished();
            }
            super.onError(errorCode, task, e);
        }

        @Override
        public void onFinished(ChunkTask task) {
            if (jobRef.get() != null && jobRef.get().getListener() != null) {
                jobRef.get().getListener().onFinished();
            }
            super.onFinished(task);
        }
    }

}
