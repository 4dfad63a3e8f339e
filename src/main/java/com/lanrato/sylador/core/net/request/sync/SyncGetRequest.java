/*
 * Runs a NetMessage as a GET and returns the outcome wrapped in an HttpResponse. On success that
 * is the okhttp Response. For an invalid message or an IOException it is an error string, and the
 * call is made directly and its Response returned to the caller.
 */
package com.lanrato.sylador.core.net.request.sync;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.net.HttpResponse;
import com.lanrato.sylador.core.net.NetMessage;

import java.io.IOException;

import okhttp3.Response;
import android.support.annotation.Keep;
import lib.common.base.net.http.client.HttpClient;

/**
 * <p>Title: SyncGetRequest</p>
 */
public class SyncGetRequest extends SyncRequest {
    private static String TAG = "SyncGetRequest";
    
    public SyncGetRequest(HttpClient client) {
        super(client);
    }
    
    @Override
    @Keep
    public HttpResponse execute(NetMessage message) {
        LogHelper.d(TAG, "request message=" + message);
        HttpResponse response = null;
        // An invalid or null message sends no request and returns the fixed text "invalid
        // message".
        if (!isRequestValid(message)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            response = new HttpResponse("invalid message");
            return response;
        }
        try {
            // The url serves as both the address and the tag of the call.
            Response originalResponse = client.get()
                    .url(message.getUrl())
                    .tag(message.getUrl())
                    .params(message.getParams())
                    .execute();
            response = new HttpResponse(originalResponse);
        }
        catch (IOException e) {
            e.printStackTrace();
            LogHelper.exception(TAG, e);
            String errmsg = e.getMessage();
            response = new HttpResponse(errmsg);
        }
        return response;
    }
}
