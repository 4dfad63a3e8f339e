/*
 * Sends GET and POST requests through one pooled, thread-safe Apache HttpClient and turns each
 * reply into a Response or an exception. The constructor builds that client once, with timeouts,
 * pool limits, HTTP/1.1, a user agent, http and https schemes, redirects, a retry handler, a
 * keep-alive rule and a request interceptor. Every public get or post goes through httpRequest. It
 * builds the request in handleRequest, runs it, wraps transport failures in HttpException and
 * checks the status in handleResponse. Headers stored by addHeader sit in a shared map, and the
 * interceptor adds them to each later request.
 */
package com.prirotor.lib3.http;

import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClient请求类
 */
public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    private static final String agent = "PriroTor_Agent";
    public static final int DEFAULT_MAX_TIMEOUT = 30 * 1000;
    private static final int DEFALUT_CONNECTION_MAX_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_MAX_PER_ROUTE = 20;
    private static final int DEFAULT_MAX_CONNECTIONS = 20;
    private static final int DEFAULT_BUFF_SIZE = 8192;

    /**
     * Upper limit on how many times one request is executed, including the first attempt.
     */
    private static final int DEFAULT_RETRIEVED_TIME = 3;

    /**
     * Used as the socket read timeout and as the wait for a free pooled connection.
     */
    private int timeOut = DEFAULT_MAX_TIMEOUT;

    private int maxConnection = DEFAULT_MAX_CONNECTIONS;

    private int maxPerRoute = DEFAULT_MAX_PER_ROUTE;

    private int connectionTimeOut = DEFALUT_CONNECTION_MAX_TIMEOUT;

    /**
     * Default headers, read by the interceptor on every request, so changes apply to requests sent
     * after them.
     */
    private Map<String, String> mHeaderMap;

    private DefaultHttpClient mClient;

    private static HttpRequestRetryHandler httpRequestRetryHandler = new HttpRequestRetryHandler() {
        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            // HttpClient passes 1 after the first failure, so this allows at most three executions
            // in total.
            if (executionCount >= DEFAULT_RETRIEVED_TIME) {
                return false;
            }

            // Checked before the idempotency test, so a request the server dropped without
            // replying is retried even when it is a POST.
            if (exception instanceof NoHttpResponseException) {
                return true;
            }

            // A failed TLS handshake is not retried, since repeating it would fail the same way.
            if (exception instanceof SSLHandshakeException) {
                return false;
            }

            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            // A request without a body (GET) may be resent safely, but a POST carrying an entity
            // is not, because that could submit it twice.
            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
            if (idempotent) {
                return true;
            }
            return false;
        }
    };

    /**
     * 创建HttpClient，并且设置一些已知参数
     */
    public HttpClient() {
        // Field initializers, including the interceptor and keep-alive strategy declared further
        // down, run before this body, so they are set when prepareHttpClient uses them.
        prepareHttpClient();
    }

    private void prepareHttpClient() {
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, timeOut);
        ConnManagerParams.setMaxTotalConnections(params, maxConnection);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxPerRoute));
        // Only the connect timeout uses the shorter 10-second default, while reads use timeOut.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, agent);
        // set connection socket factory
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        // client params
        HttpClientParams.setRedirecting(params, true);
        // The same params object configures both the connection manager and the client.
        mClient = new DefaultHttpClient(connectionManager, params);
        mClient.setHttpRequestRetryHandler(httpRequestRetryHandler);
        mClient.setKeepAliveStrategy(keepAliveStrategy);
        // Index 0 puts this interceptor ahead of the built-in ones, so the auth state and headers
        // are in place before they run.
        mClient.addRequestInterceptor(httpRequestInterceptor, 0);

        mHeaderMap = new HashMap<String, String>();
    }

    /**
     * Runs on each outgoing request to set up preemptive Basic auth and to add default headers.
     */
    private HttpRequestInterceptor httpRequestInterceptor = new HttpRequestInterceptor() {
        @Override
        public void process(HttpRequest request, HttpContext context) {
            AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
            CredentialsProvider credsProvider = (CredentialsProvider) context
                    .getAttribute(ClientContext.CREDS_PROVIDER);
            HttpHost targetHost = (HttpHost) context
                    .getAttribute(ExecutionContext.HTTP_TARGET_HOST);

            // If not auth scheme has been initialized yet
            if (authState.getAuthScheme() == null) {
                // Credentials are looked up by exact host and port of the current target.
                AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
                // Obtain credentials matching the target host
                Credentials creds = credsProvider.getCredentials(authScope);
                // If found, generate BasicScheme preemptively
                if (creds != null) {
                    // Attaching Basic auth now sends credentials with the first request instead of
                    // waiting for a 401 challenge.
                    authState.setAuthScheme(new BasicScheme());
                    authState.setCredentials(creds);
                }
            }
            // Add gzip Support
            if (!request.containsHeader("Accept-Encoding")) {
                // Only added when absent, so a caller's own Accept-Encoding wins.
                request.addHeader("Accept-Encoding", "gzip");
            }
            for (String header : mHeaderMap.keySet()) {
                // Headers already on the request are not overwritten by defaults with the same
                // name.
                if (!request.containsHeader(header)) {
                    request.addHeader(header, mHeaderMap.get(header));
                }
            }
        }
    };

    public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
        return httpRequest(url, params, null, "POST");
    }

    public Response post(String url) throws HttpException {
        return httpRequest(url, null, null, "POST");
    }

    public Response post(String url, byte[] data) throws HttpException {
        return httpRequest(url, null, data, "POST");
    }

    public Response get(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
        return httpRequest(url, params, null, "GET");
    }

    public Response get(String url) throws HttpException {
        return httpRequest(url, null, null, "GET");
    }

    public void addHeader(String name, String value) {
        mHeaderMap.put(name, value);
    }

    public void removeHeader(String name) {
        mHeaderMap.remove(name);
    }

    ConnectionKeepAliveStrategy keepAliveStrategy = new DefaultConnectionKeepAliveStrategy() {
        @Override
        public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            long duration = super.getKeepAliveDuration(response, context);
            // -1 means the response gave no keep-alive timeout, so idle connections are kept for 5
            // seconds.
            if (duration == -1) {
                duration = 5 * 1000;
            }
            return duration;
        }
    };

    public DefaultHttpClient getHttpClient() {
        return mClient;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * 设置超时时间，小于1000毫秒时使用默认超时时间
     */
    public void setTimeout(int timeOut) {
        // For example, setTimeout(500) stores 30000.
        if (timeOut < 1000) {
            timeOut = DEFAULT_MAX_TIMEOUT;
        }
        this.timeOut = timeOut;
        HttpParams httpParams = mClient.getParams();
        // This also replaces the separate 10-second connect timeout with the new value, although
        // connectionTimeOut keeps its old number.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
        // The same value also bounds the wait for a pooled connection.
        ConnManagerParams.setTimeout(httpParams, timeOut);
    }

    public int getMaxConnection() {
        return maxConnection;
    }

    public void setMaxConnection(int maxConnection) {
        this.maxConnection = maxConnection;
        ConnManagerParams.setMaxTotalConnections(mClient.getParams(), maxConnection);
    }

    private Response httpRequest(String url, ArrayList<BasicNameValuePair> params, byte[] data,
            String type) throws HttpException {
        if (url == null) {
            throw new NotFoundUrlException("url is null");
        }
        // The rewritten URL is what gets logged and executed.
        url = NetworkUtil.DNS2IP(url);
        HttpResponse httpResponse = null;
        Response response = null;
        LogUtils.d(TAG, "request url :" + url);
        try {
            // handleRequest can throw UnsupportedEncodingException, an IOException, which ends up
            // wrapped below.
            httpResponse = mClient.execute(handleRequest(url, params, data, type));
            if (httpResponse != null)
                response = new Response(httpResponse);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpException(e.getMessage(), e);
        }

        // Status checks run only after the response is wrapped, so an error status becomes an
        // exception rather than a returned Response.
        if (response != null)
            handleResponse(response.getStatusCode());
        return response;
    }

    private void handleResponse(int statusCode) throws HttpException {
        // Only 400 and above fail. For example, 204 passes, 400 gives BadRequestHttpException, and
        // 404, 408, 503 and 504 give ServiceNotFoundException with fixed messages.
        switch (statusCode) {
        case HttpStatus.SC_OK:
            break;
        case HttpStatus.SC_BAD_REQUEST:
            throw new BadRequestHttpException("bad request");
        case HttpStatus.SC_NOT_FOUND:
            throw new ServiceNotFoundException("service not found");
        case HttpStatus.SC_REQUEST_TIMEOUT:
            throw new ServiceNotFoundException("timeout");
        case HttpStatus.SC_SERVICE_UNAVAILABLE:
            throw new ServiceNotFoundException("SERVICE UNAVAILABLE");
        case HttpStatus.SC_GATEWAY_TIMEOUT:
            throw new ServiceNotFoundException("timeout");
        default:
            if (statusCode >= HttpStatus.SC_BAD_REQUEST)
                throw new ServiceNotFoundException(String.format("Http Code:%d", statusCode));
            break;
        }
    }

    private HttpUriRequest handleRequest(String url, ArrayList<BasicNameValuePair> params,
            byte[] data, String type) throws UnsupportedEncodingException {
        HttpUriRequest request = null;
        if ("POST".equalsIgnoreCase(type)) {
            request = new HttpPost(url);
            // Form params take precedence, so raw data is ignored when both are given. With
            // neither, the POST has no body.
            if (params != null && params.size() > 0) {
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));
            } else if (data != null) {
                ((HttpPost) request).setEntity(new ByteArrayEntity(data));
            }
        } else if ("GET".equalsIgnoreCase(type)) {
            if (params != null && params.size() > 0) {
                // GET parameters go into the query string, because a GET carries no body.
                request = new HttpGet(getUrlWithParams(url, params));
            } else
                request = new HttpGet(url);
        }

        return request;
    }

    /**
     * The URL is not checked for an existing query string before '?' is appended.
     */
    private String getUrlWithParams(String url, ArrayList<BasicNameValuePair> params) {

        if (params == null)
            return null;
        StringBuilder str = new StringBuilder();
        for (BasicNameValuePair param : params) {
            // Names and values are appended URL-encoded, with a trailing '&'. For example, "/p" with
            // a=1 and b=2 gives "/p?a=1&b=2&".
            str.append(encodeParam(param.getName())).append("=")
                    .append(encodeParam(param.getValue())).append("&");
        }
        LogUtils.d(TAG, "getUrlWithParams: " + url + "?" + str.toString());
        return url + "?" + str.toString();
    }

    private static String encodeParam(String s) {
        // A null name or value comes back as null, which StringBuilder.append writes as the text
        // "null".
        if (s == null)
            return null;
        try {
            // UTF-8 is always supported, so the catch below does not fire in practice. URLEncoder
            // turns a space into '+'.
            return URLEncoder.encode(s, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
