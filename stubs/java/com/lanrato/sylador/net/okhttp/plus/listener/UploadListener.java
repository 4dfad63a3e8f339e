package com.lanrato.sylador.net.okhttp.plus.listener;

import com.lanrato.sylador.net.okhttp.plus.callback.OkCallback;
import com.lanrato.sylador.net.okhttp.plus.model.Progress;

import app.network.parse.ResponseParser;

/**
 * Part of the stand-in for the SDK's okhttp wrapper (not served): the answer of an upload, with the
 * bytes sent once the body is written.
 */
public abstract class UploadListener<T> extends OkCallback<T> {

    public UploadListener(ResponseParser<T> parser) {
        super(parser);
    }

    public void onUIProgress(Progress progress) {
    }

    /** Called from the upload's thread: hands the progress to the main thread. */
    public void postProgress(final Progress progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }
}
