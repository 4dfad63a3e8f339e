/*
 * Volley POST that sends a prebuilt binary body to a CGI URL and passes the raw NetworkResponse to
 * the listener without decoding it. Headers are rebuilt on each getHeaders call from the command
 * set by setCmd, split as module and method, plus wid, QUA and device info. Each request uses
 * WnsManager's HTTP timeout and is not retried.
 */
package com.tencent.qgame.component.wns.cgi;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.DeviceInfos;

import java.util.HashMap;
import java.util.Map;

/**
 * jce request post,用于cgi
 */
public class JceRequest extends Request<NetworkResponse> {
    private static final String PROTOCOL_CONTENT_TYPE =
            "application/octet-stream";
    private Response.Listener<NetworkResponse> mListener;
    private String mRequestCmd = "";
    private byte[] mBodyBytes = new byte[0];


    public JceRequest(String url, byte[] body, Response.Listener<NetworkResponse> listener,
                      Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mBodyBytes = body;
        mListener = listener;
        // The timeout is read at construction, so a later setHttpTimeOut affects only new
        // requests; 0 retries with a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(WnsManager.getInstance().getHttpTimeOut(), 0, 1));
    }

    public void setCmd(String cmd) {
        mRequestCmd = cmd;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        Response<NetworkResponse> parse;
        try {
            // The response is passed through unchanged with its cache entry; any Throwable from
            // header parsing becomes a ParseError delivered to the error listener.
            parse = Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            parse = Response.error(new ParseError(e));
        }
        return parse;
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(mRequestCmd)) {
                // E.g. "live.getInfo" gives module "live" and method "getInfo"; "a.b.c" uses only
                // "a" and "b"; a cmd without a dot adds no module or method headers.
                String[] result = mRequestCmd.split("\\.");
                if (result.length >= 2) {
                    headers.put("pgg_module", result[0]);
                    headers.put("pgg_method", result[1]);
                }
            }

            // getWid may query the WNS service on first use; a Throwable anywhere in this block is
            // caught below, and the headers added before it are still returned.
            headers.put("pgg_wid", String.valueOf(WnsManager.getInstance().getWid()));
            headers.put("pgg_qua", WnsGlobal.getAppQua());
            headers.put("pgg_device_info", DeviceInfos.getInstance().getSimpleDeviceInfos(false));
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBodyBytes;
    }

    /**
     * Volley 1.2.1 has no finish hook to override: the listener is dropped when the request is
     * cancelled, so a late delivery calls nothing.
     */
    @Override
    public void cancel() {
        super.cancel();
        mListener = null;
    }
}
