/*
 * Process-wide singleton that sends request bundles to the service through Client and delivers
 * responses, pushes and connection events to registered IClientEventListener observers. A tracked
 * request gets the next sequence number written into its bundle under "seq", is queued, and has a
 * 30-second check registered with TimeoutManager. The server response, the timeout or a failed
 * send, whichever comes first, removes it from the queue, and the result is posted to the main
 * thread and passed to onResponse. Requests sent without a timeout skip the queue, so only a
 * server response or a failed send reports back for them.
 */
package com.tencent.qgame.component.webview.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.tencent.qgame.component.webview.ipc.IPCConstant.CODE_SUC;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.FAIL_CODE_TIMEOUT;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.FAIL_CODE_UNBIND;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.KEY_CMD;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.KEY_FAIL_CODE;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.KEY_REQUEST_DATA;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.KEY_RESPONSE_DATA;

public class IPCClientManager {  
    
    private final static String TAG = IPCClientManager.class.getSimpleName();

    /**
     * In milliseconds: 30*1000 = 30000, that is 30 seconds per tracked request.
     */
    private static final int TIMEOUT = 30*1000;
    
    private Client mClient;

    /**
     * Copy-on-write list, so each dispatch loop iterates a snapshot and a listener may unregister
     * during a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IClientEventListener> mObservers = new CopyOnWriteArrayList<IClientEventListener>();
    
    /**
     * Main-looper handler that runOnUiThread posts every response dispatch to.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());   
    
    private TimeoutManager timeoutManager = null;
    
    /**
     * Next sequence number, starting at 0; only addToRequest increments it, and it does so under
     * the requestQueue lock.
     */
    private volatile int seq = 0;
    
    /**
     * Pending tracked requests; every read and change happens inside a synchronized block on this
     * Vector.
     */
    private Vector<RequestItem> requestQueue = new Vector<RequestItem>();   
	// webview 处理
	protected WebViewPluginClient webviewClient;

	{
		// Captured once, when the singleton is built, and used only for logging.
		WebViewManager webviewManager;
		webviewManager = WebViewManager.getInstance();
		webviewClient = webviewManager.getClient();
	}



	/**
	 * The holder class defers creating the singleton until getInstance first runs, and JVM class
	 * initialization makes sure that happens only once.
	 */
	private static class Holder{
        private static final IPCClientManager instance = new IPCClientManager();
    }
    
    private IPCClientManager(){

    }
    
    public static IPCClientManager getInstance(){
        return Holder.instance;
    }
    
    public void onBindToService(){
        dispatchBindToService();
    }
    
    public void onRspFromServer(Bundle data){
        if(data != null){
            final Bundle rsp = data;
            // A bundle without "seq" reads as 0, the first number assigned. Removing the item
            // cancels its timeout, but the response is dispatched whether or not an item was
            // found, for example after that request has already timed out.
            final int reqSeq = rsp.getInt("seq");
            webviewClient.mLog.d(TAG, "dispatchResp seq:" + reqSeq);
            removeRequest(reqSeq);
            // The success code goes straight into the received bundle, whereas the failures below
            // put theirs in a new bundle stored under KEY_RESPONSE_DATA.
            setRespCode(rsp, CODE_SUC);
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    dispatchRsp(rsp);
                }
            });
        }
    }
    
    /**
     * Push, disconnect and death events are dispatched on the calling thread, not posted to the
     * main handler.
     */
    public void onPushMsgFromServer(Bundle data){
        dispatchPushMsg(data);      
    }
    
    public void onDisconnectWithService(){      
        dispatchDisconnectWithService();
    }
    
    public void onServiceDied(){
        dispatchServiceDied();
    }
    
    /**
     * Packs cmd and parameters into the shape sendRemoteReq expects; on a failure the same bundle
     * comes back to dispatchRsp, which logs its KEY_CMD.
     */
    public Bundle buildIPCRequestPacket(String cmd, Bundle paramsData){
        Bundle d = new Bundle();
        d.putString(KEY_CMD, cmd);
        d.putBundle(KEY_REQUEST_DATA, paramsData);
        return d;
    }
    
    private void dispatchRsp(Bundle resp){  
        if(resp == null){
            webviewClient.mLog.d(TAG, "dispatchResp is null");
            return;
        }
        webviewClient.mLog.d(TAG, "cmd =" + resp.getString(KEY_CMD));      
        Iterator<IClientEventListener> it = mObservers.iterator();      
        while(it.hasNext()){            
            IClientEventListener listener = it.next();          
            listener.onResponse(resp);
        }
    }
    
    private void dispatchBindToService(){
        webviewClient.mLog.d(TAG, "dispatchBindToService");
        Iterator<IClientEventListener> it = mObservers.iterator();      
        while(it.hasNext()){            
            IClientEventListener listener = it.next();          
            listener.onBindedToService();
        }       
    }
    
    private void dispatchPushMsg(Bundle data){
        webviewClient.mLog.d(TAG, "dispatchPushMsg");
        Iterator<IClientEventListener> it = mObservers.iterator();
        while(it.hasNext()){
            IClientEventListener listener = it.next();
            listener.onPushMsg(data);
        }
    }
    
    private void dispatchDisconnectWithService(){
        webviewClient.mLog.d(TAG, "dispatchDisconnectWithService");
        Iterator<IClientEventListener> it = mObservers.iterator();
        while(it.hasNext()){
            IClientEventListener listener = it.next();
            listener.onDisconnectWithService();
        }
    }
    
    private void dispatchServiceDied(){
        webviewClient.mLog.d(TAG, "dispatchServiceDied");
        Iterator<IClientEventListener> it = mObservers.iterator();
        while(it.hasNext()){
            IClientEventListener listener = it.next();
            listener.onServiceDied();
        }
    }
    
    /**
     * Creates the Client lazily on first use; every bind, unbind and send below goes through this
     * one instance.
     */
    public Client getClient(){
        if(mClient == null){
            mClient = new Client();
        }
        return mClient;
    }
    
    private void runOnUiThread(Runnable r){     
        if(r != null){
            mHandler.post(r);
        }
    }
    
    public void registerObserver(IClientEventListener observer){
        // Null and duplicates are ignored, so each listener is called once per event.
        if(observer != null && !mObservers.contains(observer)){
            mObservers.add(observer);           
        }
    }
    
    public void unRegisterObserver(IClientEventListener observer){
        if(observer != null && mObservers.contains(observer)){
            mObservers.remove(observer);
        }
    }
    
    public void bindService(Context context){
        getClient().bindService(context);
    }

    public void bindCumtomService(Context context, Class cls){
	    getClient().bindCustomService(context, cls);
    }
    
    public void unBindService(Context context){
        getClient().unBindService(context);
    }   
    
    public boolean isServiceClientBinded(){
        return getClient().isClientBinded();
    }
    
   /**
    * Returns without any callback when not bound. If bunbindTimeout is true, the request skips the
    * queue and the timeout; if it is false, the request is tracked.
    */
   public void sendRemoteReq(Bundle data, boolean bunbindTimeout){
        if(!isServiceClientBinded()){
            webviewClient.mLog.d(TAG, "client not bind to server");
            return;
        }
        if(bunbindTimeout){
            sendIpcReqWithoutTimeout(data);      
        }else{
            sendIpcReq(data);
        }
    }
    
    private void sendIpcReq(Bundle data){
        if(data != null){
            // addToRequest also writes the new seq into data, which is why data.getInt("seq")
            // below finds the same number.
            final RequestItem reqItem = addToRequest(data);
            boolean reqResult = true;
            if(reqItem != null){
                reqResult = getClient().onReqToServer(reqItem.reqbundle);
                // Removing the item after a failed send cancels its timeout, so the failure is
                // reported once, with FAIL_CODE_UNBIND, and not again as a timeout 30 seconds
                // later.
                if(!reqResult){
                    final RequestItem reqItem2 = removeRequest(data.getInt("seq"));  
                    webviewClient.mLog.d(TAG, "sendServiceIpcReq unbind fail seq:" + seq);
                    if(reqItem2 != null){
                        Bundle rsp = new Bundle();
                        setRespCode(rsp, FAIL_CODE_UNBIND);
                        reqItem2.reqbundle.putBundle(KEY_RESPONSE_DATA, rsp);
                        runOnUiThread(new Runnable() {              
                            @Override
                            public void run() {
                                dispatchRsp(reqItem2.reqbundle);
                            }
                        });                 
                    }
                }
            }
        }
    }
    
    /**
     * The caller's bundle is sent as it is, with no seq and no queue entry; on failure
     * FAIL_CODE_UNBIND is attached to it and dispatched on the main thread.
     */
    private void sendIpcReqWithoutTimeout(Bundle data){
        if(data != null){
            final Bundle reqItem = data;
            boolean reqResult = true;
            reqResult = getClient().onReqToServer(reqItem);
            if(!reqResult){
                webviewClient.mLog.d(TAG, "sendServiceIpcReq unbind fail seq:" + seq);
                Bundle rsp = new Bundle();
                setRespCode(rsp, FAIL_CODE_UNBIND);
                reqItem.putBundle(KEY_RESPONSE_DATA, rsp);
                runOnUiThread(new Runnable() {              
                    @Override
                    public void run() {
                        dispatchRsp(reqItem);
                    }
                }); 
            }
        }
    }

    
    public RequestItem addToRequest(Bundle data){
        synchronized (requestQueue) {
            // seq++ hands out the current value and then advances it, so requests get 0, 1, 2 and
            // so on; the timer is created before its first use.
            RequestItem req = new RequestItem(seq++, data);
            checkTimerInit();
            webviewClient.mLog.d(TAG, "add to req queue seq: " + req.seq);
            // The returned task is kept so that removeRequest can cancel this check.
            req.timeoutTask = timeoutManager.addTimeoutCheck(req.seq, TIMEOUT);
            requestQueue.add(req);
            return req;
        }
    }

    public RequestItem removeRequest(int seq){
        synchronized (requestQueue) {
            Iterator<RequestItem> it = requestQueue.iterator();    
            RequestItem reqItem = null;
            while(it.hasNext()){
                reqItem = (RequestItem) it.next();
                if(reqItem.seq == seq){
                    webviewClient.mLog.d(TAG, "remove req queue seq:" + seq);
                    timeoutManager.removeTimeoutCheck(reqItem.timeoutTask);
                    // Returns right after removing, so the iterator is never advanced past a
                    // change to the Vector.
                    requestQueue.remove(reqItem);
                    webviewClient.mLog.d(TAG, "after remove req queue size:" + requestQueue.size());
                    return reqItem;
                }
            }
            // Null when the seq is unknown, for example because the request was already answered
            // or timed out; callers then have nothing to report.
            return null;
        }
    }
    
    private void checkTimerInit(){
        // Built on the first tracked request, under the requestQueue lock, so only one
        // TimeoutManager is made; removeRequest can use it because an item is only queued after
        // this has run.
        if(timeoutManager == null){
            timeoutManager = new TimeoutManager(mTimeoutObserver);
            timeoutManager.init();
        }       
    }
    
    private static class RequestItem{
        Runnable timeoutTask;
        int seq;    
        Bundle reqbundle;
        public RequestItem(int seq, Bundle reqbundle){     
            this.seq = seq;
            // Writes the seq into the caller's bundle itself, so the same object carries it to the
            // server and back in failure dispatches.
            reqbundle.putInt("seq", seq);
            this.reqbundle = reqbundle; 
        }   
    }
        
    private TimeoutManager.TimeoutObserver mTimeoutObserver  = new TimeoutManager.TimeoutObserver() {
        @Override
        public void onTimeOut(int seq) {
            // Null here means a response or a failed send already removed the item, so the late
            // timeout is dropped.
            final RequestItem reqItem = removeRequest(seq);
            if(reqItem != null){
                webviewClient.mLog.d(TAG, "on req timeout seq: " + seq);
                Bundle rsp = new Bundle();
                setRespCode(rsp, FAIL_CODE_TIMEOUT);
                reqItem.reqbundle.putBundle(KEY_RESPONSE_DATA, rsp);    
                runOnUiThread(new Runnable() {              
                    @Override
                    public void run() {
                        dispatchRsp(reqItem.reqbundle);
                    }
                });                 
            }           
        }
    };
    
    void setRespCode(Bundle resp, int code){
        if(resp != null){
            resp.putInt(KEY_FAIL_CODE, code);
        }
    }    
    
}
