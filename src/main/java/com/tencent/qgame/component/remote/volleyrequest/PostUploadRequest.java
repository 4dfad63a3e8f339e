/*
 * A Volley POST request that uploads a list of files as one multipart/form-data body and hands the
 * response text to a listener. The constructors chain to the full form, which disables caching,
 * stores the cookie string and sets timeout and retries. Volley then calls getHeaders to add the
 * Cookie header, getBody and getBodyContentType to send the body, parseNetworkResponse to decode
 * the reply and deliverResponse to pass it on. The file parts and the content type share the fixed
 * BOUNDARY.
 */
package com.tencent.qgame.component.remote.volleyrequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.qgame.component.remote.volleyrequest.file.UploadFile;
import com.tencent.qgame.component.utils.GLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostUploadRequest extends Request<String> {

  private static final String TAG = "PostUploadRequest";

  private ResponseListener mListener;
  private List<UploadFile> mListItem;
  private String MULTIPART_FORM_DATA = "multipart/form-data";

  /**
   * Used both in every part separator and in the Content-Type header, so the two always match.
   */
  public static final String BOUNDARY = "--------------520-13-14";

  private String mCookies;

  public PostUploadRequest(String url,
      List<UploadFile> list,
      ResponseListener listener) {
    this(url, list, listener, null);
  }

  public PostUploadRequest(String url,
      List<UploadFile> list,
      ResponseListener listener,
      String cookies) {

    // Defaults: 30000 ms timeout and no retries.
    this(url, list, listener, cookies, 30000, 0);
  }

  public PostUploadRequest(String url,
      List<UploadFile> list,
      ResponseListener listener,
      String cookies,
      int timeoutMs,
      int maxNumRetries) {

    // The listener also goes to the base class, which Volley uses for error callbacks.
    super(Method.POST, url, listener);
    mListener = listener;
    setShouldCache(false); // 禁用掉缓存

    mListItem = list;

    mCookies = cookies;
    if (mCookies == null) {
      // A null cookie becomes "", so getHeaders still sends an empty Cookie header.
      mCookies = "";
    }

    // With 0 retries the backoff multiplier never takes effect.
    setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
        maxNumRetries,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    );
  }

  /**
   * 设置request的头部
   */
  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = super.getHeaders();

    // The base Request returns the immutable Collections.emptyMap(), so it is replaced with a
    // HashMap before put is called.
    if (headers == null
        || headers.equals(Collections.emptyMap())) {
      headers = new HashMap<String, String>();
    }

    addSessionCookie(headers, mCookies);
    return headers;
  }

  /**
   * 添加Cookie
   */
  public final void addSessionCookie(Map<String, String> headers, String cookie) {
    // Overwrites any Cookie header already in the map.
    headers.put("Cookie", cookie);
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {

    Response<String> ret;
    try {
      // parseCharset takes the charset from Content-Type and falls back to ISO-8859-1 when none is
      // given.
      String mString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));

      GLog.v(TAG, "====mString===" + mString);

      ret = Response.success(mString, HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      ret = Response.error(new ParseError(e));
    }
    return ret;
  }

  @Override
  protected void deliverResponse(String response) {
    // Volley calls this on its delivery thread, the main thread by default.
    mListener.onResponse(response);
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    // 是否有文件请求
    if (mListItem == null || mListItem.size() == 0) {
      // With no files, the base body is used, built from getParams or null when there are none.
      return super.getBody();
    }

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    int k = mListItem.size();
    for (int i = 0; i < k; i++) {
      final UploadFile info = mListItem.get(i);

      StringBuffer sb = new StringBuffer();
      if (!TextUtils.isEmpty(info.getExtrasFormHeader())) {
        // Raw text placed before this part's boundary line.
        sb.append(info.getExtrasFormHeader());
      }
      sb.append("--").append(BOUNDARY).append("\r\n");
      sb.append("Content-Disposition: form-data;").append(" name=\"")
          .append(info.getName()).append("\"").append("; filename=\"")
          .append(info.getFileName()).append("\"").append("\r\n");
      sb.append("Content-Type: ").append(info.getMime()).append("\r\n")
          .append("\r\n");

      // An IOException is only printed, and the loop goes on with the next file.
      try {
        os.write(sb.toString().getBytes("utf-8"));
        os.write(info.getFileContent());
        os.write("\r\n".getBytes("utf-8"));
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

    try {
      // The closing delimiter ends the body; two files give [extra1] separator, headers, content,
      // CRLF, then the same for file two, then this line.
      os.write(("--" + BOUNDARY + "--\r\n").toString().getBytes("utf-8"));
    } catch (IOException e) {
      e.printStackTrace();
    }

    return os.toByteArray();
  }

  @Override
  public String getBodyContentType() {
    // Gives "multipart/form-data; boundary=--------------520-13-14".
    return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
  }

}
