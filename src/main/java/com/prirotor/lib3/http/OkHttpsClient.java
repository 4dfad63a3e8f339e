package com.prirotor.lib3.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The updater's and image loader's HTTP client.
 */
public class OkHttpsClient extends OkHttpClient {

    /** A blocking GET of url; the caller reads and closes the body. */
    public Response getDataSynFromNet(String url) throws IOException {
        return newCall(new Request.Builder().url(url).build()).execute();
    }
}
