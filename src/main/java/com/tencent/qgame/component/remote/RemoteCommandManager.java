/*
 * Entry point for remote maintenance commands. It keeps one shared instance, hands log uploads to
 * the file-thread handler and runs photo uploads directly on the calling thread. Log files must
 * not be built on the main thread, which is why log uploads go to the file thread. Log uploads
 * return at once and report results only through the command's callback. The photo path returns
 * its PhotoFileHelper so the caller can stop the request later.
 */
package com.tencent.qgame.component.remote;

import android.os.Looper;

import com.tencent.qgame.component.remote.upload.LogFileHelper;
import com.tencent.qgame.component.remote.upload.PhotoFileHelper;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.util.List;

/**
 * 远程指令控制器,负责远程维护，远程排错的逻辑处理
 */
public class RemoteCommandManager {
    private static final String TAG = "RemoteCommandManager";

    /**
     * Private, so the only instance is the one created in SingletonHolder.
     */
    private RemoteCommandManager() {
    }

    public static RemoteCommandManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Deprecated
    public void uploadLog(final String uid, final long startTime, final long endTime) {
        // Each call creates a new LogFileHelper with toasts off, and endTime becomes the command's
        // uploadTime. This overload leaves the token null, so one is always generated.
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                new LogFileHelper().doUpload(startTime, endTime, uid, null);
            }
        });
    }

    @Deprecated
    public void uploadLog(final String uid, final long startTime, final long endTime, final List<String> extraFiles, final boolean isNeedToast) {
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                new LogFileHelper(isNeedToast).doUpload(startTime, endTime, uid, extraFiles);
            }
        });
    }

    public void uploadLog(final UploadCommand command, final List<String> extraFiles, final boolean isNeedToast) {
        // A null command is only logged: nothing is posted, and there is no callback to notify.
        if (command == null) {
            GLog.w(TAG, "uploadFeedback wrong, command is null");
        } else {
            ThreadManager.getFileThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    new LogFileHelper(isNeedToast).doUpload(command, extraFiles);
                }
            });
        }
    }

    public void uploadLog(UploadCommand command) {
        uploadLog(command, null, false);
    }

    /**
     * 同步上传图片，不能在主线程调用
     */
    public PhotoFileHelper syncUploadPhoto(PhotoCommand command, boolean isNeedToast) {
        // Fails fast when called on the main looper, because building the photo file also rejects
        // the main thread. The server reply still arrives later through command.callback, since
        // the request goes through the Volley queue.
        Preconditions.checkArgument(Looper.getMainLooper() != Looper.myLooper());
        PhotoFileHelper helper = new PhotoFileHelper(isNeedToast);
        helper.doUpload(command);
        return helper;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and exactly once.
     */
    private static class SingletonHolder{
        private static final RemoteCommandManager INSTANCE = new RemoteCommandManager();
    }
}
