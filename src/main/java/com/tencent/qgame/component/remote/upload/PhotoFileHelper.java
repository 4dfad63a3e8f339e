/*
 * Uploads one photo per instance and turns the server's JSON reply into either a PhotoResponse or
 * an UploadThrowable for command.callback. doUpload asks UploadFileFactory for the photo file and
 * reports file errors straight away. Otherwise it passes the file and its decode sample info to
 * uploadFile, which posts it to the production or test endpoint with a 30 s timeout and 2 retries.
 * mIsCompleted is a one-shot flag: the handlers set it, later uploads through the same helper are
 * refused, and stop only cancels a request that has not finished. Errors use -1 when no file was
 * built, the file's own err_code, -3 for local problems, -2 for network failures and -5 when the
 * server rejects the upload.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.remote.upload.command.PhotoCommand;
import com.tencent.qgame.component.remote.upload.command.UploadCommand;
import com.tencent.qgame.component.remote.upload.response.PhotoResponse;
import com.tencent.qgame.component.remote.volleyrequest.PostUploadRequest;
import com.tencent.qgame.component.remote.volleyrequest.ResponseListener;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.remote.volleyrequest.file.PhotoFile;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoFileHelper implements IUploadHelper {
    private static final String TAG = "LogFileHelper";
    private static final String TEST_UPLOAD_URL = "http://feeds-test.example/cgi-bin/pgg_upload_feeds_pic_fcgi";
    private static final String UPLOAD_URL = "http://feeds.example/cgi-bin/pgg_upload_feeds_pic_fcgi";

    private static final int DEFAULT_TIME_OUT = 30 * 1000;        // 超时30s
    public static final int DEFAULT_RETRY_COUNT = 2;

    private boolean mIsNeedToast = false;
    /**
     * Set once a reply, a parse failure, a network error or a null upload file has been handled.
     * It never returns to false, so an instance can upload at most once.
     */
    private boolean mIsCompleted = false;
    /**
     * Kept so that stop can cancel the request.
     */
    private Request mRequest;

    public PhotoFileHelper(boolean needToast) {
        mIsNeedToast = needToast;
    }

    private void uploadFile(List<UploadFile> files, final PhotoCommand command, final ImageUtil.DecodeSampleInfo sampleInfo) {
        if (command == null) {
            GLog.e(TAG, "uploadFile error, command is null");
            return;
        }

        // An empty list fails with -3; like every other error in this method, it carries the
        // sample info.
        if (Checker.isEmpty(files)) {
            GLog.e(TAG, "uploadFile error, files is empty");
            if (command.callback != null) {
                UploadThrowable throwable = new UploadThrowable(-3, "no file need upload");
                throwable.sampleInfo = sampleInfo;
                command.callback.onError(throwable);
            }
            return;
        }

        // A helper that has already finished refuses a second upload with -3 instead of sending
        // again.
        if (mIsCompleted) {
            GLog.e(TAG, "request has upload completed");
            if (command.callback != null) {
                UploadThrowable throwable = new UploadThrowable(-3, "upload the same file more than once");
                throwable.sampleInfo = sampleInfo;
                command.callback.onError(throwable);
            }
            return;
        }

        // env 0 selects the production endpoint; any other value selects the test endpoint.
        String uploadUrl = command.env == 0 ? UPLOAD_URL : TEST_UPLOAD_URL;
        mRequest = new PostUploadRequest(uploadUrl, files, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                GLog.d(TAG, "receive upload response:" + response);
                JSONObject rspObj = null;
                int retCode = 0;
                String retMessage = "";
                String photoUrl = "";
                try {
                    // The expected reply is an object with "ret" and a "data" object holding
                    // "message" and "url". If "data" is missing, optJSONObject returns null and
                    // the next line throws, which lands in the catch.
                    rspObj = new JSONObject(response);
                    retCode = rspObj.optInt("ret");
                    int errCode = rspObj.optInt("ecode");
                    JSONObject dataObj = rspObj.optJSONObject("data");
                    retMessage = dataObj.optString("message");
                    photoUrl = dataObj.optString("url");
                } catch (Exception e) {
                    GLog.e(TAG, "parse response error:" + e.getMessage());
                    e.printStackTrace();
                    // photoUrl is assigned last in the try, so any exception leaves it empty and
                    // this branch always runs. Marking completion here stops the block below from
                    // reporting the same reply a second time.
                    if (TextUtils.isEmpty(photoUrl)) {
                        mIsCompleted = true;
                        retMessage = "parse response error";
                        if (command.callback != null) {
                            String error = "parse response error";
                            UploadThrowable throwable = new UploadThrowable(-3, error);
                            throwable.sampleInfo = sampleInfo;
                            command.callback.onError(throwable);
                        }

                        if (mIsNeedToast) {
                            Toast.makeText(VolleyManager.getInstance()
                                    .getApplication(), "上传相片失败！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }

                // Only the first result is reported; a reply that arrives after completion is
                // ignored.
                if (!mIsCompleted) {
                    mIsCompleted = true;
                    // Success needs both ret 0 and a non-empty url. For example,
                    // {"ret":0,"data":{"url":"u"}} produces a PhotoResponse with url "u" and the
                    // command's original path.
                    if (retCode == 0 && !TextUtils.isEmpty(photoUrl)) {
                        GLog.d(TAG, "upload success, url=" + photoUrl + " path=" + command.path);

                        if (command.callback != null) {
                            PhotoResponse photoResponse = new PhotoResponse();
                            photoResponse.path = command.path;
                            photoResponse.url = photoUrl;
                            photoResponse.sampleInfo = sampleInfo;
                            command.callback.onSuccess(photoResponse);
                        }

                        if (mIsNeedToast) {
                            Toast.makeText(VolleyManager.getInstance()
                                    .getApplication(), "上传相片成功！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        GLog.d(TAG, "upload failed, errCode=" + retCode + " errMsg=" + retMessage);

                        // For ret 7 with message "m" the error reads "server error, errCode:7
                        // msg:m". For ret 0 with an empty url it reads "server url is null, ret:0
                        // msg:" followed by the message.
                        String error = retCode != 0 ? "server error, errCode:" + retCode + " msg:" + retMessage :
                                "server url is null, ret:" + retCode + " msg:" + retMessage;
                        // 返回数据出错
                        if (command.callback != null) {
                            UploadThrowable throwable = new UploadThrowable(-5, error);
                            throwable.sampleInfo = sampleInfo;
                            // ret exposes the server's own code alongside the local code -5.
                            throwable.ret = retCode;
                            command.callback.onError(throwable);
                        }

                        if (mIsNeedToast) {
                            Toast.makeText(VolleyManager.getInstance()
                                    .getApplication(), "上传相片失败！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIsNeedToast) {
                    Toast.makeText(VolleyManager.getInstance()
                            .getApplication(), "上传相片失败！", Toast.LENGTH_SHORT)
                            .show();
                }
                // Once this is set, stop no longer cancels the request, and any later upload
                // through this helper is refused.
                mIsCompleted = true;
                GLog.e(TAG, "receive Upload Error rsp:" + error.getMessage());
                if (command.callback != null) {
                    UploadThrowable throwable = new UploadThrowable(-2, error.getMessage());
                    throwable.sampleInfo = sampleInfo;
                    command.callback.onError(throwable);
                }
            }
        }, command.cookies, DEFAULT_TIME_OUT, DEFAULT_RETRY_COUNT);

        // Without a queue the failure is reported as -3, and the request is never sent.
        RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
        if (queue == null) {
            GLog.e(TAG, "upload File error, requestQueue isn't init");
            if (command.callback != null) {
                UploadThrowable throwable = new UploadThrowable(-3, "requestQueue isn't init");
                throwable.sampleInfo = sampleInfo;
                command.callback.onError(throwable);
            }
        } else {
            queue.add(mRequest);
        }
    }

    /**
     * Does nothing if no request was created or a result was already handled. Once Volley cancels
     * a request, it delivers to neither handler, so no callback fires.
     */
    public void stop() {
        if (mRequest != null && !mIsCompleted) {
            mRequest.cancel();
        }
    }

    @Override
    public void doUpload(UploadCommand command) {
        // Only a PhotoCommand with action 1003 is handled; any other command is ignored without a
        // callback.
        if (command instanceof PhotoCommand && command.getAction() == 1003) {
            PhotoCommand photoCommand = (PhotoCommand)command;
            // The file is built on the calling thread, and the factory requires that thread not to
            // be the main one.
            UploadFile file = UploadFileFactory.generateUploadFile(command, null);
            if (file != null) {
                // A file that reports its own error is passed to the callback with its err_code
                // and err_string, and nothing is sent.
                if (file.err_code != 0) {
                    GLog.w(TAG, "doUpload failed, path=" + photoCommand.path + " msg=" + file.err_string);
                    if (photoCommand.callback != null) {
                        photoCommand.callback.onError(new UploadThrowable(file.err_code, file.err_string));
                    }
                } else {
                    GLog.i(TAG, "doUpload success, path=" + photoCommand.path);
                    List<UploadFile> files = new ArrayList<>();
                    files.add(file);
                    uploadFile(files,
                            photoCommand,
                            file instanceof PhotoFile ? ((PhotoFile) file).getSampleInfo() : null);
                }
            } else {
                GLog.w(TAG, "doUpload failed, path=" + photoCommand.path + " ,generate upload file error");
                // A null file means the factory produced nothing; the helper is marked finished
                // and reports -1.
                mIsCompleted = true;
                if (photoCommand.callback != null) {
                    photoCommand.callback.onError(new UploadThrowable(-1, "generate upload file error"));
                }
            }
        }
    }
}
