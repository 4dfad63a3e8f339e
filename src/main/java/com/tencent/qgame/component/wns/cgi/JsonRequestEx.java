/*
 * Volley request that sends caller-supplied headers and form parameters and parses the response
 * body into a JSONObject for the listener. Volley builds the request body from getParams, so
 * bodyParams become URL-encoded form fields. A 2500 ms timeout with no retries is fixed at
 * construction and does not follow WnsManager's timeouts.
 */
package com.tencent.qgame.component.wns.cgi;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过map构造一个json请求
 */
public class JsonRequestEx extends Request<JSONObject> {
    private static final String TAG = "JsonRequestEx";

    /**
     * Charset for request.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mBodyParams;

    public JsonRequestEx(int method, String url, Map<String, String> headers, Map<String, String> bodyParams,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mHeaders = headers;
        mBodyParams = bodyParams;
        mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(2500, 0, 1));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call, so Volley never gets the caller's map; null headers
        // yield an empty map.
        Map<String, String> all = new HashMap<>();
        if (null != mHeaders) {
            all.putAll(mHeaders);
        }
        return all;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // When no params were given, Volley's base implementation returns null, which means no
        // request body.
        return (null != mBodyParams) ? mBodyParams : super.getParams();
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8; a body that
            // is not a JSON object, such as an array or an empty string, raises JSONException and
            // is reported as a ParseError.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
