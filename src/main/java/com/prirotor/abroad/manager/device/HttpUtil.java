/*
 * Sends blocking HTTP GET and POST requests over HttpURLConnection and returns the status code and
 * the decoded body as an HttpResult instead of throwing. A static initializer installs a TLS
 * socket factory as the process-wide default for HttpsURLConnection before any request runs. Both
 * request methods follow the same path: open, set timeouts, read the response code, pick the
 * normal or error stream, join the lines, then close streams and disconnect in finally. Failures
 * are logged and reported through the result's body.
 */
package com.prirotor.abroad.manager.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.prirotor.abroad.manager.d.HttpResult;
import com.prirotor.abroad.manager.e.YinLog;

/**
 * Http请求工具类
 *
 * HttpURLConnection封装实现
 */
public class HttpUtil {

    /**
     * Milliseconds, so 10000 gives the connect and each read a 10-second limit.
     */
    public static final int CONNECT_TIMEOUT       = 10000;
    public static final int READ_TIMEOUT          = 10000;
    private static final String METHOD_POST       = "POST";
    private static final String METHOD_GET        = "GET";
    public static final String CHARSET            = "UTF-8";
    private static SSLContext sslContext = null;

    static {
        try {
            // Null key and trust managers make the context use the platform defaults. Setting its
            // factory as the default affects every HttpsURLConnection created afterwards,
            // including the ones below. Any exception here is swallowed, and the platform's
            // default factory is left in place.
            sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Get请求，使用UTF-8对返回的内容进行解码
     *
     * @param url
     */
    public static HttpResult get(String url){
        return get(url, CHARSET);
    }

    /**
     * Get请求，指定对返回的内容进行解码使用的编码
     *
     * @param url
     * @param charset : 解码响应内容时使用的编码
     */
    public static HttpResult get(String url, String charset) {
        HttpURLConnection conn = null;
        InputStream is = null;
        HttpResult result = new HttpResult();

        try {
            conn = (HttpURLConnection) (new URL(url).openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod(METHOD_GET);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            // statusCode stays at its default of 0 when an exception happens before this call, for
            // example on an unreachable host or a connect timeout.
            result.statusCode = conn.getResponseCode();
            // Only 200 reads the normal stream; any other code, including other 2xx codes, reads
            // the error stream. That stream may be null when there is no body, in which case the
            // reader constructor throws and the catch block turns the exception into the body.
            if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
                is = conn.getInputStream();
            }else{
                is = conn.getErrorStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result.body =  sb.toString();
        } catch (Exception e) {
            YinLog.warn("[ Yin ]", "往["+url+"]发送POST请求时异常：", e);
            // On failure body holds the exception message, which may be null, rather than response
            // text.
            result.body = e.getMessage();
        } finally {
            // Runs on both success and failure, so the stream is closed and the connection
            // released either way.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * POST方式请求，请求内容通过POST方式发送到服务端， 根据请求url得到返回响应内容
     *
     * @param url
     *            ：URL地址
     * @param content :请求体内容
     */
    public static HttpResult post(String url, String content){
        return HttpUtil.post(url, content, CHARSET);
    }



    /**
     * POST方式请求，指定编码请求内容和解码响应内容使用的编码
     *
     * @param url
     *            ：URL地址
     * @param content :请求体内容
     * @param charset :编码请求内容及解码响应内容使用的编码类型
     */
    public static HttpResult post (String url, String content, String charset) {

        HttpResult result = new HttpResult();

        HttpURLConnection conn = null;
        InputStream is         = null;
        OutputStream os        = null;

        try {

            // setDoOutput(true) must be set before getOutputStream is called. The body is written
            // and flushed before getResponseCode, which sends the request and waits for the reply.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod(METHOD_POST);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            os = conn.getOutputStream();
            // The same charset encodes the request and decodes the response. A null content throws
            // here and ends in the catch block with statusCode still 0.
            os.write(content.getBytes(charset));
            os.flush();

            result.statusCode = conn.getResponseCode();
            if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
                is = conn.getInputStream();
            }else{
                is = conn.getErrorStream();
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));

            StringBuilder sb = new StringBuilder("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result.body = sb.toString();
        } catch (Exception e) {
            YinLog.warn("[ Yin ]", "POST请求时异常：", e);
            result.body = e.getMessage();
        } finally {
            // Closes the output stream, then the input stream, then disconnects; a failed close is
            // only printed and does not stop the later steps.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
        return result;
    }


}
