/*
 * Singleton that sends protocol requests and plain HTTP requests and turns each into an RxJava
 * Observable. A request is encoded by choosing a protocol coder from the command's prefix,
 * stamping it with a global sequence number and adding session and app data, then sent over WNS,
 * over HTTPS through Volley, or over both at once with the first reply winning, as WnsManager
 * chooses per command. Each transport-level success goes through handlerNetworkResponse, which
 * decodes it, emits the message or an exception, and reports the outcome to the event listener.
 * The network work starts when the returned Observable is subscribed, not when it is created.
 */
package com.tencent.qgame.component.wns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.cgi.JceRequest;
import com.tencent.qgame.component.wns.cgi.VolleyManager;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.component.wns.exception.WnsHttpException;
import com.tencent.qgame.component.wns.jce.DefaultProtocolCoder;
import com.tencent.qgame.component.wns.jce.IProtocolCoder;
import com.tencent.qgame.component.wns.listener.IAppData;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsAsyncHttpResponse;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public class WnsClient {

    /**
     * Holder idiom: the instance is created on the first getInstance call, with class loading
     * providing the thread safety.
     */
    private static class SingletonHolder {

        private static final WnsClient INSTANCE = new WnsClient();

    }

    private WnsClient() {
    }

    public static WnsClient getInstance() {
        return WnsClient.SingletonHolder.INSTANCE;
    }

    public static final String TAG = "WnsClient";

    /**
     * Replaces the coder map with an empty one and marks coders as initialised, dropping any
     * coders registered before. Synchronized so it pairs with the double-checked test in
     * lookupCoder.
     */
    public synchronized void initCoders() {
        coderMap = new ConcurrentHashMap<>();
        isCoderInit = true;
    }

    /**
     * Registers the coder under each prefix it declares; a later coder with the same prefix
     * replaces the earlier one. Returns false and adds nothing when the prefix array is null or
     * empty. Needs coderMap to exist, so initCoders must have run first.
     */
    private boolean addCoder(IProtocolCoder coder) {
        boolean success = false;
        String[] prefix = coder.getCmdHeaderPrefix();
        if (prefix != null && prefix.length != 0) {
            for (int i = 0; i < prefix.length; i++) {
                coderMap.put(prefix[i], coder);
            }
            success = true;
        }
        return success;
    }

    // 按cmd中第一个'.'之前的前缀查找coder，找不到时使用默认coder
    public IProtocolCoder lookupCoder(String cmd) {
        // Double-checked lazy set-up: the volatile flag keeps the unlocked test cheap, and the
        // second test under the lock keeps two threads from both creating a map.
        if (!isCoderInit) {
            synchronized (this) {
                if (!isCoderInit) {
                    initCoders();
                }
            }
        }

        int index = cmd.indexOf('.');

        // No dot (-1), a leading dot (0) or a one-character prefix (1) returns null, which callers
        // treat as an unusable command; for example "live.getInfo" gives index 4 and prefix
        // "live".
        if (index <= 1)
            return null;

        String prefix = cmd.substring(0,index);
        IProtocolCoder coder = coderMap.get(prefix);
        // Unregistered prefixes fall back to the default coder, so only malformed commands yield
        // null.
        if (coder == null) {
            coder = defaultCoder;
        }

        return coder;
    }

    private byte[] getEncodedReqMsg(ToServiceMsg msg) {
        String cmd = msg.getServiceCmd();
        // cmd must be non-null here, since lookupCoder calls indexOf on it.
        Preconditions.checkNotNull(cmd, "ToServiceMsg pushCmd is empty");
        IProtocolCoder coder = lookupCoder(msg.getServiceCmd());
        byte[] data = null;
        final int curSeq;
        // The increment is done under the class lock because ++ on a volatile field is not atomic;
        // every encode, including each resubscription, takes a new number, e.g. seq 41 becomes 42
        // for this call.
        synchronized (WnsClient.class) {
            curSeq = ++seq;
        }
        // The number is stored on the message before encoding so the coder, the report builders
        // and the reply all see the same value; it also becomes the packet's request id.
        msg.setSeqNo(curSeq);
        final UniPacket uniPacket = new UniPacket(true);
        uniPacket.setEncodeName("utf-8");
        uniPacket.setRequestId(curSeq);
        // A missing coder short-circuits to failure, and the method then returns null, which both
        // senders report as code 1000.
        boolean encodeSuccess = coder != null && coder.encodeReqMsg(msg, uniPacket);
        if (encodeSuccess) {
            // Session and app data are put after the coder has run; without an app data listener
            // the packet carries neither.
            if (WnsManager.getInstance().appDataListener != null) {
                uniPacket.put("session_data", WnsManager.getInstance().appDataListener.getUidSession());
            }
            if (WnsManager.getInstance().appDataListener != null) {
                uniPacket.put("app_info", WnsManager.getInstance().appDataListener.getAppInfo(cmd));
            }
            data = uniPacket.encode();
        } else {
            GLog.i(TAG, "getEncodedReqMsg fail, pushCmd = " + msg.getServiceCmd());
        }
        return data;
    }

    public <T> Observable<FromServiceMsg<T>> sendWnsRequest(final ToServiceMsg msg, final Class<T> responseClass) {
        final String cmd = msg.getServiceCmd();
        String channel = WnsManager.getInstance().getNetworkChannel(cmd);
        // Channel values: "https" sends only over HTTP with errors raised; "wns_https" and
        // "http_wns" race both channels; anything else, including null, uses WNS alone with errors
        // raised.
        if (TextUtils.equals(channel,"https")){
            return sendRequestByHttp(msg,responseClass,true);
        }
        else if (TextUtils.equals(channel,"wns_https")){
            // merge subscribes to both, and first() keeps the earliest reply and unsubscribes the
            // rest. The channel named first is built with notNextWhenError false, so its transport
            // failure just completes and leaves the other to answer; decode or business errors
            // from either side still fail the whole stream, and if both complete empty, first()
            // signals an error.
            return Observable.merge(sendRequestByWns(msg,responseClass,false),sendRequestByHttp(msg,responseClass,true)).first();
        }
        else if (TextUtils.equals(channel,"http_wns")){
            // Same race with the roles swapped: the HTTP side completes quietly on transport
            // failure while WNS failures raise.
            return Observable.merge(sendRequestByHttp(msg,responseClass,false),sendRequestByWns(msg,responseClass,true)).first();
        }
        else {
            return sendRequestByWns(msg,responseClass,true);
        }
    }

    /*
    * 发送一个http的以Jce格式的请求（请求地址固定）
    * */
    public <T> Observable<FromServiceMsg<T>> sendRequestByHttp(final ToServiceMsg msg, final Class<T> responseClass
                                                            , final boolean notNextWhenError) {
        final String cmd = msg.getServiceCmd();
        IAppData appDataListener = WnsManager.getInstance().appDataListener;

        final IWnsEvent wnsEventListener = WnsManager.getInstance().getWnsEventListener();

        Preconditions.checkNotNull(appDataListener, "WnsManager.getInstance().appDataListener is empty!");
        // The start time and onRequestStart are taken when this method is called, not on
        // subscription, so in the raced modes the listener sees one start per channel.
        final long requestStartTimeStamp = System.currentTimeMillis();
        if (wnsEventListener != null) {
            wnsEventListener.onRequestStart(msg);
        }

        return Observable.create(new Observable.OnSubscribe<FromServiceMsg<T>>() {
            @Override
            public void call(final Subscriber<? super FromServiceMsg<T>> subscriber) {
                GLog.d(TAG, "sendRequestByHttp cmd=" + cmd + ",throwError=" + notNextWhenError);
                // Encoding runs once per subscription and assigns the sequence number used in the
                // report below.
                final byte[] data = getEncodedReqMsg(msg);
                final WnsReportParams.Builder reportBuilder = WnsReportParams.newBuilder();
                reportBuilder.setCmd(cmd);
                reportBuilder.setNetChannel("https");
                reportBuilder.setStartTime(requestStartTimeStamp);
                reportBuilder.setSeq(msg.getSeqNo());
                if (data != null) {
                    reportBuilder.setRequestSize(data.length);
                    final String url = WnsManager.getInstance().getCgiUrl();
                    JceRequest jceRequest = new JceRequest(url
                            , data
                            , new Response.Listener<NetworkResponse>() {
                        @Override
                        public void onResponse(NetworkResponse response) {
                            // A null or empty body always fails with 1003, whatever
                            // notNextWhenError says.
                            if (response.data != null && response.data.length > 0) {
                                final FromServiceMsg<T> fromServiceMsg = FromServiceMsg
                                        .newBuilder()
                                        .setNetChannel("https")
                                        .setCmd(cmd)
                                        .setRequestBuffer(response.data)
                                        .setSeqNo(msg.getSeqNo())
                                        .setResponseTime(response.networkTimeMs)
                                        .setRequestTimeStamp(requestStartTimeStamp)
                                        .setRequestSize(data.length)
                                        .setExtraIntent(msg.getReqExtraIntent())
                                        .build();
                                // On success the report is built and sent by
                                // handlerNetworkResponse, not by this reportBuilder.
                                handlerNetworkResponse(fromServiceMsg, subscriber, responseClass);
                            } else {
                                int resultCode = 1003;
                                String errMsg = "response data is empty";
                                GLog.d(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=" + errMsg);
                                // Result type 2 marks encode, empty-reply and decode failures; 1
                                // marks transport failures.
                                reportBuilder.setResult(2
                                        , resultCode
                                        , errMsg);
                                if (wnsEventListener != null) {
                                    wnsEventListener.onRequestEnd(reportBuilder.builder());
                                }

                                WnsException e = new WnsException(resultCode
                                        , errMsg
                                        , cmd
                                        , null);
                                subscriber.onError(e);
                            }
                        }
                    }
                            , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String errMsg = "volley http request error:" + error.getMessage();
                            int resultCode = 1002;
                            GLog.d(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=" + errMsg);
                            // When the server answered with a status, that HTTP code replaces
                            // 1002, so a 404 reply is reported as 404.
                            if (error.networkResponse != null) {
                                resultCode = error.networkResponse.statusCode;
                            }
                            reportBuilder.setResult(1
                                    , resultCode
                                    , errMsg);
                            if (wnsEventListener != null) {
                                wnsEventListener.onRequestEnd(reportBuilder.builder());
                            }
                            // Only transport failures honour notNextWhenError; completing instead
                            // lets a raced channel still deliver.
                            if (notNextWhenError) {
                                WnsException e = new WnsException(resultCode, errMsg, cmd, null);
                                subscriber.onError(e);
                            } else {
                                subscriber.onCompleted();
                            }
                        }
                    });
                    jceRequest.setCmd(cmd);
                    // The request is queued and this call returns at once; the listeners above
                    // signal the subscriber later from Volley's callbacks.
                    VolleyManager.getInstance().getRequestQueue().add(jceRequest);
                } else {
                    // Unlike the WNS path, an encode failure here always raises an error, even
                    // when notNextWhenError is false.
                    int resultCode = 1000;
                    String errMsg = "encode request msg is empty";
                    GLog.d(TAG, "sendRequestByHttp fail requestCmd=" + cmd + ",errMsg=" + errMsg);
                    reportBuilder.setResult(2
                            , resultCode
                            , errMsg);
                    if (wnsEventListener != null) {
                        wnsEventListener.onRequestEnd(reportBuilder.builder());
                    }

                    WnsException e = new WnsException(resultCode
                            , errMsg
                            , cmd
                            , null);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Decodes a reply received over either channel, signals the subscriber once, and then sends
     * the single report for this reply to the event listener.
     */
    private <T> void handlerNetworkResponse(final FromServiceMsg<T> msg
            ,final Subscriber<? super FromServiceMsg<T>> subscriber
            ,final Class<T> responseClass) {
        final IWnsEvent wnsEventListener = WnsManager.getInstance().getWnsEventListener();
        String cmd = msg.getServiceCmd();

        WnsReportParams.Builder reportBuilder = WnsReportParams.newBuilder();
        reportBuilder.setCmd(cmd);
        reportBuilder.setNetChannel(msg.getNetChannel());
        // Cost is the channel's own timing: Volley's network time for HTTP, elapsed realtime for
        // WNS.
        reportBuilder.setCost(msg.getResponseTime());
        reportBuilder.setRequestSize(msg.getRequestSize());
        reportBuilder.setStartTime(msg.getRequestTimeStamp());
        reportBuilder.setSeq(msg.getSeqNo());
        IProtocolCoder coder = lookupCoder(msg.getServiceCmd());
        if (coder != null) {
            final TafUniPacket taf = new TafUniPacket();
            // The coder fills taf with the server's result code and description while returning
            // the decoded body, which is kept even when the result code signals failure.
            Object data = coder.decodeRespMsg(msg, taf, responseClass);
            int resultCode = taf.getTafResultCode();
            String errMsg = taf.getTafResultDesc();
            // A non-zero result code is a server-side business failure; the decoded data is still
            // handed to WnsBusinessException so callers can inspect it.
            if (resultCode != 0) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "business logic error";
                }
                GLog.d(TAG, "handlerNetworkResponse fail requestCmd=" + cmd + ",errMsg=" + errMsg);
                reportBuilder.setResult(2
                        , resultCode
                        , errMsg);
                WnsBusinessException wnsBusinessException = new WnsBusinessException(resultCode
                        , errMsg
                        , cmd
                        , data);
                subscriber.onError(wnsBusinessException);
            } else {
                // isInstance also rejects null, so a missing body with result 0 ends as a 1001
                // decode error rather than an empty onNext.
                if (responseClass.isInstance(data)) {
                    msg.setData((T) data);
                    reportBuilder.setResult(0, resultCode, "");
                    subscriber.onNext(msg);
                    subscriber.onCompleted();
                } else {
                    errMsg = "response package decode error";
                    GLog.d(TAG,"handlerNetworkResponse fail requestCmd=" + cmd + ",errMsg=" + errMsg);
                    resultCode = 1001;
                    reportBuilder.setResult(2
                            , resultCode
                            , errMsg);
                    WnsException wnsException = new WnsException(resultCode, errMsg, cmd, data);
                    subscriber.onError(wnsException);
                }
            }

        } else {
            // Only reached for malformed commands, since lookupCoder falls back to the default
            // coder for unknown prefixes.
            int resultCode = 1001;
            String errMsg = "not find coder may be cmd error";
            GLog.d(TAG, "handlerNetworkResponse fail requestCmd="
                    + cmd
                    + ",errMsg="
                    + errMsg);
            reportBuilder.setResult(2
                    , resultCode
                    , errMsg);
            WnsException wnsException = new WnsException(resultCode
                    , errMsg
                    , cmd
                    , null);
            subscriber.onError(wnsException);
        }
        // The report goes out after the subscriber has been signalled, in every branch above.
        if (wnsEventListener != null) {
            wnsEventListener.onRequestEnd(reportBuilder.builder());
        }
    }
    /**
     * 通过wns通道发送请求
     *
     * @param msg  请求的ToServiceMsg
     * @param responseClass 请求指定的解析类
     * @param notNextWhenError 请求失败时为true则发送错误通知, 否则直接结束
     * @return 解析后的数据
     */
    public <T> Observable<FromServiceMsg<T>> sendRequestByWns(final ToServiceMsg msg, final Class<T> responseClass
            , final boolean notNextWhenError) {
        final String cmd = msg.getServiceCmd();
        final IAppData appData = WnsManager.getInstance().appDataListener;
        final IWnsEvent wnsEventListener = WnsManager.getInstance().getWnsEventListener();
        Preconditions.checkNotNull(appData, "WnsManager.getInstance().appDataListener is empty!");
        // Wall-clock time stamps the report, while elapsedRealtime is used for cost so clock
        // changes cannot skew the duration.
        final long requestStartTimeStamp = System.currentTimeMillis();
        final long startTime = SystemClock.elapsedRealtime();
        // Unlike the HTTP path, this report builder is created outside create(), so all
        // subscriptions to the returned Observable share it.
        final WnsReportParams.Builder reportBuilder = WnsReportParams.newBuilder();
        reportBuilder.setCmd(cmd);
        reportBuilder.setStartTime(requestStartTimeStamp);
        if (wnsEventListener != null) {
            wnsEventListener.onRequestStart(msg);
        }

        return Observable.create(new Observable.OnSubscribe<FromServiceMsg<T>>() {
            @Override
            public void call(final Subscriber<? super FromServiceMsg<T>> subscriber) {
                GLog.d(TAG,"sendRequestByWns cmd=" + cmd + ",throwError=" + notNextWhenError);
                final byte[] data = getEncodedReqMsg(msg);
                reportBuilder.setSeq(msg.getSeqNo());
                if (data != null) {
                    reportBuilder.setRequestSize(data.length);
                    reportBuilder.setNetChannel("wns");
                    // The command is mapped to its WNS command name through the app data listener,
                    // and the message's own timeout is used.
                    wns.sendRequest(appData.getWnsCmd(cmd)
                            , msg.getTimeout()
                            , data
                            , new IWnsCallback.WnsTransferCallback() {
                                @Override
                                public void onTransferFinished(final IWnsResult.IWnsTransferResult result) {
                                    // Cost runs from this method's call to the transfer callback,
                                    // e.g. started at 10000 ms and finished at 10350 ms gives 350.
                                    long cost = SystemClock.elapsedRealtime() - startTime;
                                    int wnsCode = result.getWnsCode();
                                    // A wns code of 0 means the transfer succeeded; the business
                                    // result is then checked by handlerNetworkResponse.
                                    if (wnsCode == 0) {
                                        final FromServiceMsg<T> fromServiceMsg = FromServiceMsg
                                                .newBuilder()
                                                .setNetChannel("wns")
                                                .setCmd(cmd)
                                                .setRequestBuffer(result.getBusiBuffer())
                                                .setSeqNo(msg.getSeqNo())
                                                .setResponseTime(cost)
                                                .setRequestTimeStamp(requestStartTimeStamp)
                                                .setRequestSize(data.length)
                                                .setExtraIntent(msg.getReqExtraIntent())
                                                .build();
                                        handlerNetworkResponse(fromServiceMsg, subscriber, responseClass);
                                    } else {
                                        String errorMsg = "wns error";
                                        int resultCode = wnsCode;
                                        GLog.d(TAG, "sendRequestByWns fail requestCmd=" + cmd + ",errorCode="
                                                + resultCode);

                                        reportBuilder.setCost(cost);
                                        // A null business buffer is reported as size 0.
                                        reportBuilder.setResponseSize(result.getBusiBuffer() == null ? 0L : result.getBusiBuffer().length);
                                        reportBuilder.setResult(1
                                                        , resultCode
                                                        , errorMsg
                                                );
                                        if (wnsEventListener != null) {
                                            wnsEventListener.onRequestEnd(reportBuilder.builder());
                                        }
                                        if (notNextWhenError) {
                                            WnsException wnsException = new WnsException(resultCode
                                                    , errorMsg
                                                    , cmd
                                                    , null);
                                            subscriber.onError(wnsException);
                                        } else {
                                            subscriber.onCompleted();
                                        }
                                    }
                                }
                            }
                    );
                } else {
                    String errMsg = "encode request msg resultCode is empty";
                    int resultCode = 1000;
                    GLog.d(TAG, "sendRequestByWns fail requestCmd="
                            + cmd
                            + ",errMsg="
                            + errMsg);
                    reportBuilder.setResult(2
                            , resultCode
                            , errMsg
                            );
                    if (wnsEventListener != null) {
                        wnsEventListener.onRequestEnd(reportBuilder.builder());
                    }
                    // On this channel an encode failure follows the same quiet-completion rule as
                    // a transport failure.
                    if (notNextWhenError) {
                        WnsException wnsException = new WnsException(resultCode
                                , errMsg
                                , cmd
                                , null);
                        subscriber.onError(wnsException);
                    } else {
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * <span>{@link com.tencent.wns.client.inte.WnsAsyncHttpRequest}方式</span>
     * @return Observable<HttpResponseMsg>
     */
    public Observable<HttpResponseMsg> sendHttpRequest(final HttpRequestMsg httpRequestMsg) {
        // Runs a plain HTTP request through the WNS service's async HTTP support and emits one
        // HttpResponseMsg. Error codes: 1000 for an unexpected exception during set-up, 1001 for
        // an IOException, 1002 for any status other than 200, 1003 when the body cannot be decoded
        // with contentCharset.
        return Observable.create(new Observable.OnSubscribe<HttpResponseMsg>() {
            @Override
            public void call(final Subscriber<? super HttpResponseMsg> subscriber) {

                // Any method string other than exactly "POST", including null, is sent as GET (0).
                try {
                    // 1 为 POST, 0 为 GET
                    WnsAsyncHttpRequest request = wns.createWnsAsyncHttpRequest(TextUtils.equals(httpRequestMsg.method, "POST") ?
                            1 : 0, httpRequestMsg.url);

                    request.setTimeout(httpRequestMsg.timeout);
                    // 添加请求属性
                    if (!httpRequestMsg.requestPropertys.isEmpty()) {
                        for (Map.Entry<String, String> entry : httpRequestMsg.requestPropertys.entrySet()) {
                            request.addRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    request.execute(new WnsAsyncHttpRequest.Listener() {
                        @Override
                        public void onResponse(WnsAsyncHttpResponse response) {
                            HttpResponseMsg msg = new HttpResponseMsg();
                            msg.httpCode = response.getHttpResponseCode();
                            msg.wnsCode = response.getWnsCode();
                            msg.wnsSubCode = response.getWnsSubCode();
                            msg.wnsMsg = response.getWnsMessage();
                            msg.contentLen = response.getContentLength();
                            msg.headerFields = response.getHeaderFields();

                            // Only status 200 counts as success; other 2xx codes such as 204 go to
                            // the 1002 error.
                            if (response.getHttpResponseCode() == 200) {
                                try {
                                    // A null body still emits the message, with content left null.
                                    if (response.getContent() != null) {
                                        msg.content = new String(response.getContent(), httpRequestMsg.contentCharset);
                                    }
                                    subscriber.onNext(msg);
                                    subscriber.onCompleted();
                                } catch (UnsupportedEncodingException e1) {
                                    subscriber.onError(new WnsHttpException(1003, msg.toString(),httpRequestMsg.url));
                                    e1.printStackTrace();
                                }
                            } else {
                                // The exception text is the toString summary of codes and length,
                                // not the body.
                                subscriber.onError(new WnsHttpException(1002, msg.toString(),httpRequestMsg.url));
                            }
                        }
                    });
                } catch (IOException e) {
                    subscriber.onError(new WnsHttpException(1001, e.getMessage(),httpRequestMsg.url));
                    e.printStackTrace();
                } catch (Exception e) {
                    subscriber.onError(new WnsHttpException(1000, e.getMessage(),httpRequestMsg.url));
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Shared WNS service obtained once when the class loads; both sendRequestByWns and
     * sendHttpRequest go through it.
     */
    private static final WnsService wns = WnsClientFactory.getThirdPartyWnsService();

    /**
     * Fallback coder for commands whose prefix has no registered coder.
     */
    private IProtocolCoder defaultCoder = new DefaultProtocolCoder();

    /**
     * Null until initCoders runs, which lookupCoder triggers on first use.
     */
    private ConcurrentHashMap<String, IProtocolCoder> coderMap;
    // 初始化完成标识
    private volatile boolean isCoderInit = false;

    /**
     * Last sequence number handed out; getEncodedReqMsg increments it under the WnsClient class
     * lock before use, so the first request gets 1.
     */
    public static volatile int seq = 0;

}
