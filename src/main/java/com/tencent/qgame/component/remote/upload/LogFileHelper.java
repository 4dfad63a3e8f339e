/*
 * Builds and sends one log upload. A missing token is derived from the uid and upload time, and
 * UploadFileFactory packs the command and any extra file paths into a single UploadFile. That file
 * is posted through Volley to the production or test endpoint chosen by command.env. The outcome
 * is reported by an optional toast, a log line and command.callback. The response body is not
 * parsed, so success carries an empty UploadResponse, and the factory rejects the main thread, so
 * doUpload must run on a worker thread.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.remote.upload.command.LogCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.upload.response.UploadResponse;
import com.tencent.qgame.component.remote.util.AESUtil;
import com.tencent.qgame.component.remote.volleyrequest.PostUploadRequest;
import com.tencent.qgame.component.remote.volleyrequest.ResponseListener;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;
import java.util.List;

public class LogFileHelper implements IUploadHelper {
    private static final String TAG = "LogFileHelper";
    private static final String TEST_UPLOAD_URL = "http://10.213.121.179/cgi-bin/pgg_rs_upload_fcgi";
    private static final String UPLOAD_URL = "http://log-upload.example/cgi-bin/pgg_rs_upload_fcgi";

    /**
     * When true, success and failure each show a short toast on the application context that
     * VolleyManager provides.
     */
    private boolean mIsNeedToast = false;

    public LogFileHelper() {
        mIsNeedToast = false;
    }

    public LogFileHelper(boolean needToast) {
        mIsNeedToast = needToast;
    }

    /**
     * uploadTime is the end of the log range. The token is set to null so that the next overload
     * always generates one.
     */
    public void doUpload(long startTime, long uploadTime, String uid, List<String> extraFiles) {
        LogCommand command = new LogCommand();
        command.uploadTime = uploadTime;
        command.startTime = startTime;
        command.uid = uid;
        command.token = null;
        doUpload(command, extraFiles);
    }

    public void doUpload(UploadCommand command, List<String> extraFiles) {
        // A token supplied by the caller is kept; only a null or empty one is replaced.
        if (TextUtils.isEmpty(command.token)) {
            command.token = generateToken(command.uid, command.uploadTime);
        }

        UploadFile file = UploadFileFactory.generateUploadFile(command, extraFiles);
        List<UploadFile> files = new ArrayList<>();
        files.add(file);
        uploadFile(files, command);
    }

    private void uploadFile(List<UploadFile> files, final UploadCommand command) {
        // In this case the upload is dropped after logging, and the callback is not called.
        if (Checker.isEmpty(files) || command == null) {
            GLog.e(TAG, "uploadFile error, files is empty or command is null");
            return;
        }

        // env 0 selects the production endpoint; any other value, for example 1, selects the test
        // endpoint.
        String uploadUrl = command.env == 0 ? UPLOAD_URL : TEST_UPLOAD_URL;
        PostUploadRequest request = new PostUploadRequest(uploadUrl, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (mIsNeedToast) {
                    Toast.makeText(VolleyManager.getInstance()
                            .getApplication(), "上传成功！", Toast.LENGTH_SHORT)
                            .show();
                }

                GLog.d(TAG, "upload Success:" + response);

                if (command.callback != null) {
                    command.callback.onSuccess(new UploadResponse());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIsNeedToast) {
                    Toast.makeText(VolleyManager.getInstance()
                            .getApplication(), "上传失败！", Toast.LENGTH_SHORT)
                            .show();
                }

                GLog.e(TAG, "receive Upload Error rsp:" + error.getMessage());

                if (command.callback != null) {
                    // -2 marks a network-level failure and carries Volley's error message.
                    command.callback.onError(new UploadThrowable(-2, error.getMessage()));
                }
            }
        }, "");

        RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
        // If VolleyManager has no queue yet, the request is dropped after logging.
        if (queue == null) {
            GLog.e(TAG, "upload File error, requestQueue isn't init");
            return;
        }
        queue.add(request);
    }

    /**
     * The token plaintext is the uid, the constant 1 and the timestamp in whole seconds, joined by
     * "|". For uid "42" and timestamp 12345678 ms this gives "42|1|12345", which is then
     * AES-encrypted.
     */
    private String generateToken(String uid, long timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(uid)
                .append("|")
                .append("1")
                .append("|")
                .append(timestamp / 1000);
        String token = AESUtil.aesEncrypt(builder.toString());
        GLog.d(TAG, "generateToken done");
        return token;
    }

    @Override
    public void doUpload(UploadCommand command) {
        // Only a LogCommand with action 1001 is handled, with no extra files attached; any other
        // command is ignored without a callback.
        if (command instanceof LogCommand && command.getAction() == 1001) {
            doUpload((LogCommand)command, null);
        }
    }
}
