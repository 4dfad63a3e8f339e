/*
 * Sends a NetMessage as an asynchronous GET through the shared client. An invalid message is
 * reported through notifyError, and the reply is handled by DefaultCallback.
 */
package com.lanrato.sylador.core.net.request.async;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.NetMessage;

import android.support.annotation.Keep;
import lib.common.base.net.http.client.HttpClient;

/**
 * <p>Title: GetRequest</p>
 * <p>Description: GET请求</p>
 */
public class AsyncGetRequest extends AsyncRequest {
    private static final String TAG = "AsyncGetRequest";
    
    public AsyncGetRequest(HttpClient client) {
        super(client);
    }
    
    @Override
    @Keep
    public void execute(NetMessage message) {
        LogHelper.d(TAG, "request message=" + message);
        if (!isRequestValid(message)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            notifyError(message, "invalid netMessage");
            return;
        }
        // The url serves as both the address and the request tag, which is the same key
        // DefaultCallback uses for the loading dialog.
        client
                .get()
                .url(message.getUrl())
                .tag(message.getUrl())
                .params(message.getParams()).enqueue(
                        new DefaultCallback(TAG, message));
    }

}
