package com.lanrato.sylador.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.network.parse.ResponseParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Part of the stand-in for the SDK's okhttp wrapper (not served): an okhttp callback that parses the
 * response with the given parser and answers on the main thread, onSuccess(httpCode, parsed) or
 * onFailure(error).
 */
public abstract class OkCallback<T> implements Callback {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ResponseParser<T> parser;

    public OkCallback(ResponseParser<T> parser) {
        this.parser = parser;
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure((Throwable) e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            final T result = parser.parse(response);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, result);
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}
