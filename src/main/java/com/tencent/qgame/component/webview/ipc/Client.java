/*
 * Binds this process to a service through Messenger objects and relays messages both ways. On
 * connection it wraps the service binder, tells IPCClientManager, registers its own reply
 * Messenger with MSG_REGISTER_SERVICE, and links a death recipient unless one is already linked.
 * Incoming MSG_SERVER_RSP and MSG_SERVER_PUSH bundles are handled on the main looper and passed to
 * IPCClientManager; outgoing requests leave through onReqToServer. The isBind flag is set on
 * connection and cleared on disconnect, death or unbind. It gates unBindService, and the manager
 * checks it before sending.
 */
package com.tencent.qgame.component.webview.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;

import static com.tencent.qgame.component.webview.ipc.IPCConstant.MSG_CLIENT_REQ;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.MSG_REGISTER_SERVICE;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.MSG_SERVER_PUSH;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.MSG_SERVER_RSP;
import static com.tencent.qgame.component.webview.ipc.IPCConstant.MSG_UNREGISTER_SERVICE;

public class Client {
    
    private final static String TAG = Client.class.getSimpleName();
    
    private Messenger mService = null;          // Service 端 的信使 
    private volatile boolean isBind = false;    // Client 与 Service 之间绑定状态        
    /**
     * Stops linkToDeath from being called again on reconnects until the recipient has fired or
     * linking has failed.
     */
    private volatile boolean isRegisteServerBind = false;
	// webview 处理
	protected WebViewPluginClient client;

	{
		// Each Client captures WebViewManager's plugin client once, at construction, and logs
		// through its mLog.
		WebViewManager webviewManager;
		webviewManager = WebViewManager.getInstance();
		client = webviewManager.getClient();
	}
    /**
     * Handler of incoming messages from the server.
     */
    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {        
            // Drops null messages and any message whose obj is not a Bundle, so the cast below
            // cannot fail.
            if(msg == null || msg.obj == null || !(msg.obj instanceof Bundle)){
                return;
            }
            Bundle data = (Bundle) msg.obj;
            
            switch (msg.what) {
                case MSG_SERVER_RSP:
                    // A failure while handling a response is caught and logged so one bad bundle
                    // does not escape the handler; push handling has no such catch.
                    try{
                        IPCClientManager.getInstance().onRspFromServer(data);
                    }catch(Exception e){
                        client.mLog.d(TAG, "MSG_CLIENT_RSP " + e.getMessage());
                    }
                    break;
                case MSG_SERVER_PUSH:
                    IPCClientManager.getInstance().onPushMsgFromServer(data);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    /**
     * Target we publish for the server to send messages to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));  

    
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {           
            try{                
                // The flag is set and the manager notified before the register message is sent. If
                // send throws, the outer catch logs it, the flag stays true and no death link is
                // made.
                isBind = true;
                mService = new Messenger(service);
                IPCClientManager.getInstance().onBindToService();
                Message msg = Message.obtain(null, MSG_REGISTER_SERVICE);
                // replyTo carries mMessenger to the service, the channel IncomingHandler listens
                // on.
                msg.replyTo = mMessenger;
                mService.send(msg);
                // 给service binder注册进程死亡监听
                if(!isRegisteServerBind){
                    try{
                        service.linkToDeath(mServerDeathListener, 0);
                        isRegisteServerBind = true;
                    }catch (RemoteException e) {
                    	client.mLog.d(TAG, "client link to death error:" + e.toString());
                        isRegisteServerBind = false;
                    }catch (Exception e) {
                    	client.mLog.d(TAG, "client link to death error:" + e.toString());
                        isRegisteServerBind = false;
                    }
                }
            }catch (Exception e) {
            	client.mLog.d(TAG, "onServiceConnected " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared here; mService keeps its old Messenger.
            isBind = false;
            IPCClientManager.getInstance().onDisconnectWithService();
        }
    };
    
    
    private IBinder.DeathRecipient mServerDeathListener = new IBinder.DeathRecipient() {
        
        @Override
        public void binderDied() {
        	client.mLog.d(TAG, "Server is Died");
            // Clears both flags so the next connection links a fresh death recipient.
            isRegisteServerBind = false;
            isBind = false;
            IPCClientManager.getInstance().onServiceDied();
        }
    };
    
    public void bindService(Context mContext) {
        try {
            final Intent intent = new Intent(mContext, WebProcessService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. The boolean result is not
            // checked, exceptions are only logged, and success arrives later through mConnection.
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        	client.mLog.d(TAG, "bindService " + e.getMessage());
        }
    }    

    public void bindCustomService(Context context, Class cls) {
 		try {
			final Intent intent = new Intent(context, cls);
			context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			client.mLog.d(TAG, "bindCustomService " + e.getMessage());
		}
	}

    public void unBindService(Context mContext) {
        // Does nothing unless bound.
        if(isBind){
            if(mService != null){
                try{
                    Message msg = Message.obtain(null, MSG_UNREGISTER_SERVICE);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }catch (Exception e) {
                	client.mLog.d(TAG, "unBindService " + e.getMessage());
                }
            }
            try{
                // IllegalArgumentException, which is thrown when the connection is not registered,
                // is ignored so the fields below are still reset.
                mContext.unbindService(mConnection);
            }catch(IllegalArgumentException iae){
                
            }
            mService = null;
            isBind = false;
        }
    }
    
    public boolean isClientBinded(){
        return isBind;
    }
    
    public boolean onReqToServer(Bundle data){
        boolean result = false;
        // Returns false without sending when there is no service Messenger.
        if(mService != null){
            try{
                Message msg = Message.obtain(null, MSG_CLIENT_REQ, 0, 0);
                msg.replyTo = mMessenger;
                msg.obj = data;
                mService.send(msg);
                result = true;
            }catch (Exception e) {
            	client.mLog.d(TAG, "onReqToServer " + e.getMessage());
                result = false;
                // After a failed send the Messenger is dropped, so later requests fail at once
                // until onServiceConnected sets it again.
                mService = null;
            }
        }
        return result; 
    }
}
