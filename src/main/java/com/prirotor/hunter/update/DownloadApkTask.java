/*
 * Downloads an update APK in the background, resuming from a partial file through an HTTP Range
 * request, and offers to install it when it is done. doInBackground reads the byte offset saved in
 * the default SharedPreferences under the download URL. It checks that offset against the file on
 * disk, gets a stream from openInputStream and appends to the file. Its result code reaches
 * onPostExecute: 0 complete, 1 size mismatch, 2 no usable stream, 3 I/O error, -1 cancelled. The
 * shared connection field lets doInBackground disconnect what openInputStream opened. The progress
 * dialog exists only when a dialog context is given.
 */
package com.prirotor.hunter.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.gm99.qh.R;
import com.tencent.kof.utils.MikyouCommonDialog;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.prirotor.hunter.update.bean.PatchInfo;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.util.APKUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadApkTask extends AsyncTask<PatchInfo, Integer, Integer> {
    private static final String TAG = DownloadApkTask.class.getName();

    private Context context;
    /**
     * When null, onPreExecute creates no progress dialog, and onPostExecute and onProgressUpdate
     * skip every dialog call.
     */
    private Context dialogcontex;
    private LocalBroadcastManager lbm;
    private SharedPreferences defaultSharedPre;
    private ProgressDialog progressDialog;
    private PatchInfo softwareInfo;
    /**
     * The expected size in bytes from the PatchInfo; it serves as the dialog maximum and as the
     * completion test.
     */
    private long updateTotalSize;
    /**
     * Set by openInputStream and disconnected and cleared in doInBackground's finally block.
     */
    private HttpURLConnection connection;

    public DownloadApkTask(Context context, Context dialogcontex) {
        this.context = context;
        this.dialogcontex = dialogcontex;
        this.defaultSharedPre = PreferenceManager
                .getDefaultSharedPreferences(context);
        this.softwareInfo = new PatchInfo();
        this.lbm = LocalBroadcastManager.getInstance(context);
    }

    @Override
    protected Integer doInBackground(PatchInfo... params) {
        InputStream in = null;
        HttpURLConnection httpConnection = null;
        byte[] buffer = new byte[4096];
        int readsize = 0;
        int connectCount = 0;
        softwareInfo = params[0];
        // The resume offset is keyed by download URL and is 0 when nothing has been saved.
        long savesize = defaultSharedPre.getLong(softwareInfo.getDownloadUrl(), 0l);
        updateTotalSize = softwareInfo.getSize();
        if (progressDialog != null) {
            // The maximum is in bytes, so every progress value published below is a byte count.
            progressDialog.setMax((int) updateTotalSize);
        }

        LogUtils.d(TAG, "sp-down currentSize " + savesize);
        File updateDir = new File(GameApplication.getApplication().updateDir);
        String softwareName = softwareInfo.getName();
        File updateFile = new File(updateDir.getPath() + "/" + softwareName + ".apk");

        int code = 0;
        // A finished earlier download returns 0 without any network access, and onPostExecute then
        // offers the install straight away.
        if (updateTotalSize == savesize && updateFile.length() == updateTotalSize) {
            return code;
        }

        // If the stored offset disagrees with the file, the download starts over. For example, an
        // offset of 500 with a 400-byte file deletes the file and resets the offset to 0.
        if (updateFile.length() != savesize || savesize > updateTotalSize) {
            savesize = 0;
            updateFile.delete();
        }

        LogUtils.d(TAG, "updateFile " + updateFile.toString());

        LogUtils.d(TAG, "updateFile size " + updateFile.length());
        if (!updateDir.exists()) {
            updateDir.mkdirs();//先mkd开出来
        }
        // A creation failure is only logged; opening the RandomAccessFile in a write mode below
        // also creates the file.
        if (!updateFile.exists()) {
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        RandomAccessFile raf = null;
        try {
            in = openInputStream(httpConnection, in, savesize, updateTotalSize,
                    connectCount, softwareInfo.getDownloadUrl());   //获取服务器流buffer数据准备下载
            // Returning here still runs the finally block, which disconnects the connection.
            if (in == null) {
                return 2;
            }

            // Mode "rwd" writes content to storage synchronously, so the file length matches the
            // bytes written. Seeking to savesize appends after the bytes already on disk.
            raf = new RandomAccessFile(updateFile, "rwd");
            raf.seek(savesize);

            boolean readend = false;
            LogUtils.d(TAG, "!isCancelled currentSize Start: " + savesize + " updateTotalSize:" + updateTotalSize);
            long lasttime = System.currentTimeMillis();
            do {
                // read blocks until it has at least one byte, so a result of -1 marks the end of
                // the stream.
                if ((readsize = in.read(buffer)) > 0) {
                    raf.write(buffer, 0, readsize);  //保存数据
                    savesize += readsize;
                    long currenttime = System.currentTimeMillis();
                    // Progress is throttled to about once per second. The second value is 0 here
                    // and 1 in the final updates, and onProgressUpdate reads only the first.
                    if (currenttime - lasttime >= (1000)) {                //每隔n毫秒发送一次进度
                        publishProgress((int) savesize, 0);
                        lasttime = currenttime;
                    }
                    LogUtils.d(TAG, "!isCancelled currentSize " + savesize + " updateTotalSize:" + updateTotalSize);
                } else {
                    readend = true;
                }
            } while (!isCancelled() && readend == false);

            // readend is false only when the loop stopped because of cancellation. With a total of
            // 1000, a stream ending at 1000 gives 0, and one ending at 900 gives 1.
            if (readend) {
                // 读完：大小一致为完成，否则数据不完整
                code = savesize == updateTotalSize ? 0 : 1;
            } else {
                // The reached offset is stored so the next run asks the server for the rest.
                // commit writes it before the method returns.
                defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), savesize).commit();  //保存进度
                publishProgress((int) savesize, 1);     //保存进度完成后再发送进度

                LogUtils.d(TAG, "isCancelled currentSize " + savesize);
                return -1;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            code = 3;
        } catch (IOException e) {
            e.printStackTrace();
            code = 3;
        } finally {    //清理资源
            buffer = null;
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // The connection was opened in openInputStream and is stored in the field so it can be
            // released here.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        // After an I/O error the saved offset becomes the real file length, so a retry resumes
        // from the bytes actually on disk.
        if (code == 2 || code == 3) {
            savesize = updateFile.length();
            defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), savesize).commit();
            LogUtils.d(TAG, "！isCancelled（ERROR）savesize " + savesize);
        }

        // For result 1 the stored offset is left unchanged, so the next run compares it against
        // the larger file and restarts from 0.
        publishProgress((int) savesize, 1);
        return code;
    }

    /**
     * Requests the remaining byte range and returns a stream positioned at savesize, or null after
     * closing the stream. The httpConnection and in arguments are overwritten before they are
     * read.
     */
    public InputStream openInputStream(HttpURLConnection httpConnection,
                                       InputStream in, long savesize, long totalsize, int connectCount, String downloadurl) {
        try {
            httpConnection = NetworkUtil.getHttpURLConnection(context, downloadurl, false, null);
            connection = httpConnection;
            // The range is inclusive. With savesize 4096 and totalsize 10000 the header is
            // "bytes=4096-9999", and a fresh download asks for "bytes=0-9999".
            httpConnection.setRequestProperty("Range", "bytes=" + savesize
                    + "-" + (totalsize - 1));
            LogUtils.d(TAG, "httpConnection:" + savesize);
            LogUtils.d(TAG, "updateTotalSize " + totalsize);

            in = httpConnection.getInputStream();
            int code = httpConnection.getResponseCode();
            // A 200 reply to a range request carries the whole file, so the first savesize bytes
            // are skipped to line the stream up with the file offset. If skip stops early, code
            // becomes -1 and the stream is rejected below.
            if (code == HttpURLConnection.HTTP_OK && savesize > 0) {
                //服务器忽略Range时跳过已下载部分
                long skipped = 0;
                long n;
                while (skipped < savesize && (n = in.skip(savesize - skipped)) > 0) {
                    skipped += n;
                }
                if (skipped < savesize) {
                    code = -1;
                }
            }
            // 206 Partial Content falls in this range, while the -1 set above does not.
            if (code >= 200 && code <= 302) {
                return in;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on an exception or a rejected status; the caller receives null and returns 2.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // The broadcast tells GameActivity, under the "update.data.check" action, that the
        // download was cancelled. It carries a PatchInfo holding only the cancel text under the
        // "software" extra.
        cancel(true);
        Intent intent = new Intent();
        intent.setAction("update.data.check");
        intent.setClass(context, GameActivity.class);
        PatchInfo simpleInfo = new PatchInfo();
        simpleInfo.setInfo(context.getResources().getString(R.string.download_apk_cancel));
        intent.putExtra("software", simpleInfo);
        lbm.sendBroadcast(intent);
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialogcontex != null)
            createProgressDialog();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (dialogcontex != null)
            progressDialog.dismiss();
        if (result == 0) {
            // Storing the full size as the offset makes a later run with the same URL and an
            // intact file return 0 at the early completion check.
            defaultSharedPre.edit().putLong(softwareInfo.getDownloadUrl(), updateTotalSize).commit();
            Toast.makeText(context, softwareInfo.getName()
                    + context.getResources().getString(R.string.download_apk_complete),
                    Toast.LENGTH_SHORT).show();
            try {
                //弹窗询问是否安装
                MikyouCommonDialog commonDialog = new MikyouCommonDialog(context);
                commonDialog.setDialogTitle(context.getString(R.string.tx_download_apk_tips));
                commonDialog.setDialogMessage(context.getString(R.string.tx_download_apk_finish_tips));
                commonDialog.setPositiveText(context.getString(R.string.yes));
                commonDialog.setNegativeText(context.getString(R.string.no));
                commonDialog.setCloseText("");
                commonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                        //安装
                        Intent intall = APKUtil.startInstall(GameApplication.getApplication().updateDir + softwareInfo.getName() + ".apk");
                        context.startActivity(intall);
                    }

                    @Override
                    public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
                        //取消
                        Intent intent = new Intent();
                        // Declining sends a ReceiverData with id 10006 and the cancel-install text
                        // under GameCheck.RECEIVER_TAG to GameActivity.
                        intent.setAction("update.data.check");
                        intent.setClass(context, GameActivity.class);
                        ReceiverData bean = new ReceiverData();
                        bean.setId(10006);
                        bean.setTag(GameApplication.getApplication().getResources().getString(R.string.cancle_install_apk));
                        intent.putExtra(GameCheck.RECEIVER_TAG, bean);
                        lbm.sendBroadcast(intent);
                    }

                    @Override
                    public void dialogCloseListener(View view, DialogInterface dialog, int which) {
                        //关闭按取消处理
                        dialogNegativeListener(null, null, 1);
                    }
                }).showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (result == 2) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.download_apk_network_error),
                    Toast.LENGTH_SHORT).show();
        } else if (result == 3) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.download_apk_data_error),
                    Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.download_apk_data_error),
                    Toast.LENGTH_SHORT).show();
        }
        LogUtils.d(TAG, "END Task" + this.softwareInfo.getName());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the byte count published in doInBackground.
        if (dialogcontex != null)
            progressDialog.setProgress(values[0]);
    }

    public void createProgressDialog() {
        progressDialog = new ProgressDialog(dialogcontex);
        progressDialog.setTitle(context.getResources().getString(R.string.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        WindowManager.LayoutParams lp2 = progressDialog.getWindow()
                .getAttributes();
        lp2.alpha = 1f; // 设置本身透明度

        progressDialog.getWindow().setAttributes(lp2);

        // cancel(true) interrupts the worker and ends the read loop at its next isCancelled check.
        // doInBackground then saves the offset, and onCancelled runs instead of onPostExecute.
        progressDialog.setButton2(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //取消下载
                cancel(true);
            }
        });
        progressDialog.show();
    }
}
