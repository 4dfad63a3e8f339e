/*
 * Turns a NetMessage's numeric request type into a request object built on the given client. One
 * method makes asynchronous requests and the other makes synchronous ones.
 */
package com.lanrato.sylador.core.net.request;

import com.lanrato.sylador.core.net.NetMessage;
import com.lanrato.sylador.core.net.request.async.AsyncGetRequest;
import com.lanrato.sylador.core.net.request.async.AsyncPostRequest;
import com.lanrato.sylador.core.net.request.async.AsyncRequest;
import com.lanrato.sylador.core.net.request.async.DownloadRequest;
import com.lanrato.sylador.core.net.request.async.UploadRequest;
import com.lanrato.sylador.core.net.request.sync.SyncGetRequest;
import com.lanrato.sylador.core.net.request.sync.SyncPostRequest;
import com.lanrato.sylador.core.net.request.sync.SyncRequest;

import lib.common.base.net.http.client.HttpClient;

public class RequestFactory {
    /**
     * 创建异步请求
     */
    public static AsyncRequest createAsyncRequest(HttpClient client, NetMessage message) {
        // Type 2 makes a GET, 4 a POST, 5 an upload and 6 a download. Any other type, including
        // the sync types 1 and 3, returns null, so callers must check for null. A null message
        // throws NullPointerException here.
        AsyncRequest request = null;
        switch (message.getRequestType()) {
            case 2:
                request = new AsyncGetRequest(client);
                break;
            case 4:
                request = new AsyncPostRequest(client);
                break;
            case 5:
                request = new UploadRequest(client);
                break;
            case 6:
                request = new DownloadRequest(client);
                break;
            default:
                break;
        }
        return request;
    }

    /**
     * 创建同步请求
     */
    public static SyncRequest createSyncRequest(HttpClient client, NetMessage message) {
        // Type 1 makes a blocking GET and 3 a blocking POST; any other type returns null.
        SyncRequest request = null;
        switch (message.getRequestType()) {
            case 1:
                request = new SyncGetRequest(client);
                break;
            case 3:
                request = new SyncPostRequest(client);
                break;
            default:
                break;
        }
        return request;
    }
}
