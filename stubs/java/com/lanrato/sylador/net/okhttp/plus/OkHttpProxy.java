/*
 * Builds okhttp requests and runs them on one shared client. get and post return builders that
 * send the parameters as a query string or as a form body, with null form values sent as empty.
 * upload sends the parameters and one file as a multipart form, and download streams the response
 * body into the listener's file. A non-2xx download status, or a failed write, reaches onFailure
 * on the main thread. Download and upload each report progress once, at completion, with done
 * equal to total; a download of unknown length counts the bytes written as its total.
 */
package com.lanrato.sylador.net.okhttp.plus;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lanrato.sylador.net.okhttp.plus.callback.OkCallback;
import com.lanrato.sylador.net.okhttp.plus.listener.DownloadListener;
import com.lanrato.sylador.net.okhttp.plus.listener.UploadListener;
import com.lanrato.sylador.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the SDK's in-house okhttp wrapper (not served): GET with the parameters in the
 * query, POST as a form, multipart upload and file download, each handed on to okhttp.
 */
public class OkHttpProxy {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public UploadBuilder upload() {
        return new UploadBuilder();
    }

    /** Downloads url into the listener's file; the answers come on the main thread. */
    public void download(String url, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = listener.getFile();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                        }
                    }
                    final Progress progress = new Progress(done, total < 0 ? done : total);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUIProgress(progress);
                            listener.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** A GET or a form POST. */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Object tag;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        Request build() {
            Request.Builder builder = new Request.Builder().tag(tag);
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                return builder.url(url).post(form.build()).build();
            }
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    httpUrl.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return builder.url(httpUrl.build()).get().build();
        }

        public void enqueue(OkCallback<?> callback) {
            CLIENT.newCall(build()).enqueue(callback);
        }

        public Response execute() throws IOException {
            return CLIENT.newCall(build()).execute();
        }
    }

    /** A multipart POST of one file with form fields. */
    public static class UploadBuilder {
        private String url;
        private Object tag;
        private Pair<String, File> file;
        private Map<String, String> params;

        public UploadBuilder url(String url) {
            this.url = url;
            return this;
        }

        public UploadBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public UploadBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        public UploadBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public void start(final UploadListener<?> listener) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            final long length = file.second.length();
            body.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), file.second));
            Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    listener.postProgress(new Progress(length, length));
                    listener.onResponse(call, response);
                }
            });
        }
    }
}
