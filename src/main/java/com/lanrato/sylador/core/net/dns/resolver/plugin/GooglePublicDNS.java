/*
 * Resolves a host through the Google Public DNS JSON endpoint over HTTPS, and serves as the
 * second-priority plugin. lookup runs the HTTP request on a shared executor and waits at most
 * three seconds. It then parses the JSON reply into addresses that carry the requested host name.
 * Every failure along the way, whether a timeout, an HTTP error or malformed JSON, becomes an
 * empty string or an empty list rather than an exception, so the caller moves on to the next
 * plugin.
 */
package com.lanrato.sylador.core.net.dns.resolver.plugin;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ExecutorManager;
import com.lanrato.sylador.common.utils.NetworkUtils;
import com.lanrato.sylador.common.utils.StringUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import android.support.annotation.Keep;
import lib.common.core.http.client.impl.HttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePublicDNS extends BaseDnsPlugin {

    private static final String TAG = "GooglePublicDNS";

    /**
     * Created lazily on the first request and then reused by this instance.
     */
    private HttpClient httpClient;

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        long start = System.currentTimeMillis();
        String response = fetchResponse(host);
        LogHelper.d(TAG, "lookup(" + host + ") cost:" + (System.currentTimeMillis() - start));

        // 解析页面响应
        List<InetAddress> result = parseAnswers(host, response);
        LogHelper.d(TAG, "lookup(" + host + ") res:" + StringUtils.toJsonString(result));
        // An empty list is returned as is; recordResult runs only when at least one address was
        // parsed.
        if (result != null && result.size() > 0) {
            recordResult(getName(), host);
        }
        return result;
    }

    private String fetchResponse(final String host) {
        Future<String> future = ExecutorManager.getInstance().submitWithDefaultTimeout(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String response = requestJson("https://dns.google/resolve?name=" + host);
                return response;
            }
        }, null);
        String response = "";
        try {
            // Waits 3000 ms at most. On a timeout or task failure the exception is logged and the
            // empty string is kept, which parseAnswers turns into an empty list.
            response = future.get(3000L, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            LogHelper.w(TAG, "Google public dns lookup of '" + host + "' timeout!!!");
            LogHelper.w(TAG, ex);
        }
        return response;
    }

    /**
     * 请求接口获取json解析字符串
     */
    private String requestJson(String url) {
        if (httpClient == null) {
            httpClient = new HttpClient.HttpClientBuilder().build();
        }
        try {
            Response response = httpClient.newRequest()
                    .url(url)
                    .tag(url)
                    .addHeader("Content-Type", "application/json")
                    .execute();
            // Only a successful status returns the body. Anything else closes the response and
            // falls through to the empty string, and so does any exception.
            if (response != null && response.isSuccessful()) {
                return response.body().string();
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 把数据解析成ip地址
     */
    @Keep
    private List<InetAddress> parseAnswers(String host, String jsonStr) {
        LogHelper.d(TAG, "parseResult hostname=" + host + " jsonResultStr=" + jsonStr);
        List<InetAddress> result = new ArrayList<>();
        if (StringUtils.isEmpty(jsonStr)) {
            return result;
        }
        try {
            JSONObject responseObj = new JSONObject(jsonStr);
            // optInt yields 0 when Status is missing. Status carries the DNS response code, and
            // only 0 (no error) is accepted.
            int stat = responseObj.optInt("Status");
            if(stat != 0) {
                return result;
            }

            JSONArray questions = responseObj.optJSONArray("Question");
            if(questions == null || questions.length() == 0) {
                return result;
            }

            // 找到此次请求地址的回包消息
            JSONObject question = null;
            int questionLen = questions.length();
            for(int i = 0; i < questionLen; i++) {
                JSONObject currQuestion = questions.getJSONObject(i);
                String name = currQuestion.getString("name");
                // The question name may carry a trailing dot, so a prefix match is used: for host
                // example.com the name example.com. matches.
                if(name.startsWith(host)) {
                    question = currQuestion;
                    break;
                }
            }

            if(question == null) {
                return result;
            }

            JSONArray answers = responseObj.optJSONArray("Answer");
            if(answers == null || answers.length() == 0) {
                return result;
            }

            int len = answers.length();
            for (int i = 0; i < len; i++) {
                JSONObject answer = answers.getJSONObject(i);
                String ip = answer.getString("data");
                // Answer entries whose data is not an IP literal, such as an alias name, are
                // skipped.
                if (!NetworkUtils.isIpv4(ip) && !NetworkUtils.isIpv6(ip)) {
                    continue;
                }
                // getByName on an IP literal only parses it, with no network lookup. getByAddress
                // then binds those bytes to the requested host, so the returned InetAddress
                // reports that name.
                byte[] addr = InetAddress.getByName(ip).getAddress();
                if (NetworkUtils.isIpv4(ip)) {
                    InetAddress ipv4 = Inet4Address.getByAddress(host, addr);
                    result.add(ipv4);
                } else if (NetworkUtils.isIpv6(ip)) {
                    InetAddress ipv6 = Inet6Address.getByAddress(host, addr);
                    result.add(ipv6);
                }
            }
        } catch (JSONException | UnknownHostException e) {
            e.printStackTrace();
            result.clear();
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        // Priority 2 places it after LocalDNS and before CacheDNS.
        return 2;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
