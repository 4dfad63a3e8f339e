/*
 * A bound Android service that runs one background download at a time, of either a list of asset
 * files or a list of patch files, and reports progress to GameActivity through in-process
 * broadcasts. A client binds, gets the single DownloadBinder, configures it with newPatchBinder or
 * newAssetsBinder, then calls start, which wraps the matching task handler in a GenericTask and
 * executes it. The handler calls back into one of two listener objects, which update the shared
 * info objects' progress and speed and broadcast them with action "update.data.download". When a
 * download finishes, assets go to DecpAssetsThread, and patches are split into an apk and other
 * files for DecpFileThread. On failure a dialog offers retry or giving up, and the isDownloading
 * flag, shared by binder and listeners, gates the foreground notification.
 */
package com.prirotor.hunter.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.gm99.qh.R;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.fragment.UpdateFragment;
import com.prirotor.hunter.update.bean.AssetsInfo;
import com.prirotor.hunter.update.bean.PatchInfo;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.update.task.DownloadAssetsTaskHandler;
import com.prirotor.hunter.update.task.DownloadPatchTaskHandler;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib3.task.GenericTask;

import java.util.ArrayList;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private LocalBroadcastManager lbm;
    private DownloadBinder downloadBinder;
    /**
     * True from a successful start until stop or a listener's onFinish; startNotify and stopNotify
     * act only while it is true.
     */
    private boolean isDownloading;
    public static final int DEFAULT_DOWNLOAD_BUFFER = 1024 * 64;
    public static final int DEFAULT_REDOWNLOAD_COUNT = 3;
    /**
     * Id passed to startForeground; stopForeground(true) removes the notification shown under it.
     */
    private static final int NOTIFY_ID = 20001;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder instance, created in onCreate, so its type,
        // context and lists persist between binds.
        return downloadBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate!");
        lbm = LocalBroadcastManager.getInstance(this);
        // The binder's field initializers, including the patch listener's Handler, run here on the
        // service's creating thread.
        downloadBinder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy!");
        super.onDestroy();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cancels a running download when clients unbind; a download that is only pending is left
        // alone because stop checks for RUNNING.
        downloadBinder.stop();
        return super.onUnbind(intent);
    }

    public class DownloadBinder extends Binder implements Download {
        public static final int DOWNLOAD_ASSETS = 1;
        public static final int DOWNLOAD_PATCH = 2;
        /**
         * Defaults to patches, so start without a prior newAssetsBinder call runs the patch
         * handler.
         */
        private int downloadType = DOWNLOAD_PATCH;
        public GenericTask downloadTask;
        private Context context;
        private ArrayList<AssetsInfo> assetsInfoList;
        private ArrayList<PatchInfo> patchInfoList;
        private boolean isNotify = false;
        private Notification notification;

        public DownloadBinder() {
        }

        /**
         * Overwrites the type, context and patch list and returns this for chaining; the assets
         * list from an earlier call is kept but ignored while the type is PATCH.
         */
        public DownloadBinder newPatchBinder(Context context, ArrayList<PatchInfo> appInfoList) {
            downloadType = DOWNLOAD_PATCH;
            this.context = context;
            this.patchInfoList = appInfoList;
            return this;
        }

        public DownloadBinder newAssetsBinder(Context context, ArrayList<AssetsInfo> assetsInfoList) {
            downloadType = DOWNLOAD_ASSETS;
            this.context = context;
            this.assetsInfoList = assetsInfoList;
            return this;
        }

        @Override
        public void start() {
            // A new GenericTask is built each time because an AsyncTask can execute only once;
            // calls made while a task is RUNNING are ignored, while PENDING or FINISHED tasks are
            // replaced.
            if (downloadTask == null || downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                downloadTask = new GenericTask();
                // There is no default branch; downloadType only ever holds DOWNLOAD_ASSETS or
                // DOWNLOAD_PATCH here.
                switch (downloadType) {
                    case DOWNLOAD_ASSETS:
                        downloadTask.setHandler(new DownloadAssetsTaskHandler(GameApplication.getApplication().assetsPath, assetsInfoList, downloadAssetsListener));
                        break;
                    case DOWNLOAD_PATCH:
                        downloadTask.setHandler(new DownloadPatchTaskHandler(GameApplication.getApplication().updateDir, patchInfoList, downloadPatchListener));
                        break;
                }
                downloadTask.execute();
                // Set only after execute() returns, so startNotify called before start does
                // nothing.
                isDownloading = true;
            }
        }


        @Override
        public void reStart() {
            // Restart is a plain start: it creates a fresh task with the current type and lists as
            // long as the previous task is no longer RUNNING.
            this.start();
        }

        @Override
        public void stop() {
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Cancels with interruption allowed; isDownloading is cleared only when a running
                // task was actually cancelled.
                downloadTask.cancel(true);
                isDownloading = false;
            }
        }

        /**
         * The three counters are shared by this listener's callbacks: onStart resets them and each
         * onDownload accumulates into them.
         */
        private DownloadAssetsTaskHandler.DownloadAssetsListener downloadAssetsListener = new DownloadAssetsTaskHandler.DownloadAssetsListener() {
            public long updateTime;
            public long downloadSize;
            public long currentWriteSize;

            @Override
            public void onPrepare(int count, long downloadAllSize) {
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setId(10033);
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                intent.putExtra("EXTRA_DOWNLOAD_COUNT", count);
                intent.putExtra("EXTRA_DOWNLOAD_SIZE", downloadAllSize);
                // Announces the file count and total byte size before any transfer, tagged with id
                // 10033.
                lbm.sendBroadcast(intent);
            }

            @Override
            public void onStart(long currentDownloadSize, long downloadAllSize) {
                updateTime = 0;
                downloadSize = 0;
                // currentWriteSize starts from the size passed in and drives progress, while
                // downloadSize counts only bytes received after this call and drives speed.
                currentWriteSize = currentDownloadSize;
            }

            @Override
            public void onDownload(int index, long writeSize, long time) {
                updateTime += time;
                currentWriteSize += writeSize;
                downloadSize += writeSize;
                AssetsInfo assetsInfo = assetsInfoList.get(index);
                assetsInfo.setCurrentWriteSize(currentWriteSize);
                // Progress is in per-mille and computed in long before the int cast, e.g. 512000
                // written of a 1024000-byte file gives 500; getSize() must be non-zero.
                assetsInfo.setProgressSize((int) (currentWriteSize * 1000 / assetsInfo.getSize()));
                // Raising a zero total time to 1 keeps the next division from dividing by zero
                // when the first chunks report no elapsed time.
                if (updateTime == 0) {
                    updateTime = 1;
                }
                // Integer division happens before the multiplication, e.g. 300000 bytes over a
                // time total of 1500 gives 200 * 1000 = 200000.
                assetsInfo.setSpeedSize(downloadSize / updateTime * 1000);
                assetsInfo.setIndex(index);
                // One-based position text, e.g. index 2 in a list of 5 gives "3/5".
                assetsInfo.setInfo(String.format("%d/%d", (index + 1), assetsInfoList.size()));
                updateProgress(assetsInfo);
            }

            @Override
            public void onFailure(int index) {

            }

            @Override
            public void onSuccess(int index) {
                AssetsInfo assetsInfo = assetsInfoList.get(index);
                LogUtils.d(TAG, "download " + assetsInfo.getName() + " success!");
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setId(10028);
                receiverData.setObject(assetsInfo);
                // Replaces the per-file progress with overall per-mille of files done, e.g. index
                // 2 of 5 gives 3 * 1000 / 5 = 600; it is set before the broadcast is sent.
                assetsInfo.setProgressSize((index + 1) * 1000 / assetsInfoList.size());
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                lbm.sendBroadcast(intent);
            }

            @Override
            public void onFinish(ArrayList<AssetsInfo> assetsInfoList) {
                // stopNotify must run before isDownloading is cleared, because it only acts while
                // isDownloading is true.
                stopNotify();
                isDownloading = false;
                // Unpacking of the finished list runs on its own thread, not on the download task.
                new DecpAssetsThread(assetsInfoList, context).start();
            }

            @Override
            public void onFailed(ArrayList<AssetsInfo> assetsInfoList) {
                // Cancels the task if still running, so a later reStart can create a new one, then
                // broadcasts id 10029 and asks the user what to do.
                stop();
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setId(10029);
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                lbm.sendBroadcast(intent);
                MikyouCommonDialog CommonDialog = new MikyouCommonDialog(context);
                CommonDialog.setDialogTitle(context.getString(R.string.tx_update));
                CommonDialog.setDialogMessage(context.getString(R.string.download_assets_error));
                CommonDialog.setNoShowNegative(false);
                CommonDialog.setPositiveText(context.getString(R.string.try_again));
                CommonDialog.setNegativeText(context.getString(R.string.let_it_out));
                CommonDialog.setCloseText("");
                CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(View customView,
                                                       DialogInterface dialog, int which) {
                        // Retry reuses this binder's current type, context and asset list.
                        reStart();
                    }

                    @Override
                    public void dialogNegativeListener(View customView,
                                                       DialogInterface dialog, int which) {
                        // Giving up exits the game through the GameActivity instance; if none
                        // exists nothing happens.
                        GameActivity yGameActivity = GameActivity.getInstance();
                        if (yGameActivity != null) {
                            yGameActivity.exitGame();
                            LogUtils.d(TAG, "send to exit game");
                        }
                    }

                    @Override
                    public void dialogCloseListener(View customView,
                                                    DialogInterface dialog, int which) {
                        // Closing the dialog is handled exactly like the negative button.
                        dialogNegativeListener(null, null, 1);
                    }
                }).showDialog();
            }

            // Sends the updated info object, tagged with id 10030, after every received chunk.
            public void updateProgress(AssetsInfo assetsInfo) {
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setObject(assetsInfo);
                receiverData.setId(10030);
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                lbm.sendBroadcast(intent);
            }

        };
        /**
         * Counterpart of the assets listener for patch files; its counters follow the same
         * reset-and-accumulate rules.
         */
        private DownloadPatchTaskHandler.DownloadPatchListener downloadPatchListener = new DownloadPatchTaskHandler.DownloadPatchListener() {
            public long updateTime;
            public long downloadSize;
            public long currentWriteSize;

            // new Handler() binds to the Looper of the thread that constructs the binder in
            // onCreate, so the failure dialog is built on that thread whichever thread calls
            // onFailed.
            Handler mDownLoadFailHandler = new Handler() {
                public void handleMessage(Message msg) {
                    MikyouCommonDialog CommonDialog = new MikyouCommonDialog(context);
                    CommonDialog.setDialogTitle(context.getString(R.string.tx_update));
                    CommonDialog.setDialogMessage(context.getString(R.string.download_patch_error));
                    CommonDialog.setNoShowNegative(false);
                    CommonDialog.setPositiveText(context.getString(R.string.try_again));
                    CommonDialog.setNegativeText(context.getString(R.string.let_it_out));
                    CommonDialog.setCloseText("");
                    CommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                        @Override
                        public void dialogPositiveListener(View customView,
                                                           DialogInterface dialog, int which) {
                            reStart();
                        }

                        @Override
                        public void dialogNegativeListener(View customView,
                                                           DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("update.data.download");
                            intent.setClass(context, GameActivity.class);
                            ReceiverData receiverData = new ReceiverData();
                            // Unlike the assets dialog, giving up here does not exit; it
                            // broadcasts id 10015 to GameActivity.
                            receiverData.setId(10015);
                            intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                            lbm.sendBroadcast(intent);
                        }

                        @Override
                        public void dialogCloseListener(View customView,
                                                        DialogInterface dialog, int which) {
                            dialogNegativeListener(null, null, 1);
                        }
                    }).showDialog();
                }
            };

            @Override
            public void onPrepare(long currentDownloadSize, long downloadAllSize) {
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setId(10040);
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                intent.putExtra("EXTRA_DOWNLOAD_TEMP_SIZE", currentDownloadSize);
                intent.putExtra("EXTRA_DOWNLOAD_SIZE", downloadAllSize);
                // Sends the already-downloaded size and the total size, tagged with id 10040.
                lbm.sendBroadcast(intent);
            }

            @Override
            public void onStart(long currentDownloadSize, long downloadAllSize) {
                updateTime = 0;
                downloadSize = 0;
                currentWriteSize = currentDownloadSize;
            }

            @Override
            public void onDownload(int index, long writeSize, long time) {
                updateTime += time;
                currentWriteSize += writeSize;
                downloadSize += writeSize;
                PatchInfo patchInfo = patchInfoList.get(index);
                // writeSize holds only the latest chunk's byte count, while setCurrentWriteSize
                // below stores the running total.
                patchInfo.setWriteSize(writeSize);
                // Same per-mille formula as for assets; getSize() must be non-zero.
                patchInfo.setProgressSize((int) (currentWriteSize * 1000 / patchInfo.getSize()));
                if (updateTime == 0) {
                    updateTime = 1;
                }
                // Same speed formula and zero guard as for assets.
                patchInfo.setSpeedSize(downloadSize / updateTime * 1000);
                patchInfo.setCurrentWriteSize(currentWriteSize);
                patchInfo.setIndex(index);
                updateProgress(patchInfo);
            }

            @Override
            public void onSuccess(int index) {

            }

            @Override
            public void onFailure(int index) {

            }

            @Override
            public void onFinish(ArrayList<PatchInfo> appInfoList) {
                // isNotify is true only after startNotify promoted the service, i.e. while the
                // game was backgrounded; GameActivity is then brought forward, and starting an
                // activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                if (isNotify) {
                    Intent cameraIntent = new Intent(DownloadService.this, GameActivity.class);
                    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(cameraIntent);
                    // Runs before isDownloading is cleared so the foreground notification is
                    // actually removed.
                    stopNotify();
                }
                isDownloading = false;
                doFile(appInfoList);
                LogUtils.d(TAG, "download path successfull");
            }


            @Override
            public void onFailed(ArrayList<PatchInfo> appInfoList) {
                stop();
                // The message's what value is not read; any message shows the failure dialog.
                mDownLoadFailHandler.sendEmptyMessage(1);
            }

            // Splits the finished list into one apk and the remaining files; if several entries
            // are apks, the last one wins.
            private void doFile(ArrayList<PatchInfo> appInfoList) {
                PatchInfo tempInfo = null;
                ArrayList<PatchInfo> updateInfoList = new ArrayList<PatchInfo>();
                for (PatchInfo temp : appInfoList) {
                    Log.d(TAG, temp.getName());
                    if (temp.isApk()) {
                        tempInfo = temp;
                    } else {
                        updateInfoList.add(temp);
                    }
                }
                int nZipFilesCount = updateInfoList.size();
                // Static flag read elsewhere: true only when at least one non-apk file was
                // downloaded.
                UpdateFragment.hasPatchUpdate = nZipFilesCount > 0;
                final PatchInfo apk = (PatchInfo) tempInfo;
                // Four cases: apk only broadcasts install at once; neither does nothing; files
                // only unpacks; files plus apk unpacks and installs through the callback.
                if (nZipFilesCount == 0) {
                    if (apk != null) {
                        Intent intent = new Intent();
                        intent.setAction("update.data.check");
                        intent.setClass(context, GameActivity.class);
                        ReceiverData receiverData = new ReceiverData();
                        receiverData.setId(10008);
                        // Install request (id 10008) carries the localized "installing" text as
                        // tag and the apk's name as the object.
                        receiverData.setTag(context.getResources().getString(R.string.installing));
                        String path = apk.getName();
                        receiverData.setObject(path);
                        intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                        lbm.sendBroadcast(intent);
                    }
                } else {
                    DecpFileThread doAllFile = new DecpFileThread(updateInfoList, context);
                    if (apk == null) {
                        doAllFile.start();
                    } else {
                        // The callback is set before start() so the thread can see it.
                        doAllFile.setInstallApkCallBack(new DecpFileThread.InstallApkCallBack() {
                            @Override
                            public void install() {
                                Intent intent = new Intent();
                                intent.setAction("update.data.check");
                                intent.setClass(context, GameActivity.class);
                                ReceiverData receiverData = new ReceiverData();
                                receiverData.setId(10008);
                                receiverData.setTag(context.getResources().getString(R.string.installing));
                                String path = apk.getName();
                                receiverData.setObject(path);
                                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                                lbm.sendBroadcast(intent);
                            }
                        });
                        doAllFile.start();
                    }
                }
            }


            public void updateProgress(PatchInfo patchInfo) {
                Intent intent = new Intent();
                intent.setAction("update.data.download");
                intent.setClass(context, GameActivity.class);
                ReceiverData receiverData = new ReceiverData();
                receiverData.setObject(patchInfo);
                receiverData.setId(10017);
                // The tag carries the patch list size as text so the receiver can show the total
                // count.
                receiverData.setTag(String.valueOf(patchInfoList.size()));
                intent.putExtra(GameCheck.RECEIVER_TAG, receiverData);
                lbm.sendBroadcast(intent);
            }

        };

        public void startNotify() {
            // Shows the notification only during a download and only once; a second call while it
            // is showing does nothing.
            if (isDownloading && !isNotify) {
                isNotify = true;
                Intent intent = new Intent(context, GameActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens
                // GameActivity when the notification is tapped.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification = new Notification();
                notification.contentIntent = pendingIntent;
                notification.tickerText = getResources().getString(R.string.switch_background_down);
                notification.icon = R.mipmap.icon;
                // Promotes the service to the foreground with this notification under NOTIFY_ID.
                DownloadService.this.startForeground(NOTIFY_ID, notification);
            }
        }

        public void stopNotify() {
            // Acts only if a notification was started and the download is still marked active; it
            // leaves the foreground state and removes the notification.
            if (isDownloading && isNotify) {
                isNotify = false;
                DownloadService.this.stopForeground(true);
            }
        }
    }

}
