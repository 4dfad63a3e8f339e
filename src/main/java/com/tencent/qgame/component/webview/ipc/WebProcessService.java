/*
 * Bound Android service that a client talks to through a Messenger, with all incoming messages
 * handled on its own worker thread. Message what 1 registers the client's reply Messenger and 2
 * unregisters it. Message 3 carries a bundle with "cmd" and "request", which goes first to
 * IPCServerManager's observers and then to handleClientMessage. Responses go back as what 4
 * through onRspToClient and pushes as what 5 through onPushMsgToClient; pushes come from
 * IPCServerManager, for which this service is the push listener from onCreate until onDestroy. A
 * death recipient on the client binder reports a dead client along the same observer path.
 */
package com.tencent.qgame.component.webview.ipc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.build.WebViewPluginClient;

public class WebProcessService extends Service implements IPushEventListener {

    private static final String TAG = WebProcessService.class.getSimpleName();
    private IncomingHandler mWorkerHandler;
    private HandlerThread mWorkerThread;
    private Messenger mMessenger;
    /**
     * The one Messenger that replies go to; it is set from replyTo of incoming messages and
     * cleared on unregister or destroy, so replies and pushes sent before a client is known are
     * dropped.
     */
    private Messenger mClient = null;
    /**
     * True while the death recipient is linked to the current client's binder; it is written from
     * both the worker thread and the binder death callback, hence volatile.
     */
    private volatile boolean isRegisteClientBind = false;
    protected WebViewPluginClient webviewClient;

    public WebProcessService() {
        webviewClient = WebViewManager.getInstance().getClient();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Priority -2 equals Process.THREAD_PRIORITY_FOREGROUND; messages are handled on this
        // thread rather than on the main thread.
        mWorkerThread = new HandlerThread("MessengerServiceWorkerThread", -2);
        mWorkerThread.start();
        mWorkerHandler = new IncomingHandler(mWorkerThread.getLooper());
        mMessenger = new Messenger(mWorkerHandler);
        // Registers with the singleton so that app push events are routed to this instance.
        IPCServerManager.getInstance().setPushEventListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new Notification();
        // from Android 8 the notification of a foreground service must name a channel that exists
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_MIN));
            notification = new Notification.Builder(this, TAG).build();
        }
        // Promotes the service to the foreground on every start command, using the channel-bound
        // notification on O and later and a bare Notification before that.
        startForeground(-1, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mWorkerHandler) {
            // Quitting the looper ends the worker thread and discards messages still queued.
            mWorkerHandler.getLooper().quit();
            mWorkerHandler = null;
        }
        if (null != mWorkerThread) {
            mWorkerThread = null;
        }
        stopForeground(true);
        // Stops IPCServerManager from forwarding pushes to this destroyed instance.
        IPCServerManager.getInstance().setPushEventListener(null);
        mClient = null;
        mMessenger = null;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Clients bind to obtain this Messenger's binder; the Messenger exists here because
        // onCreate always runs before onBind.
        return mMessenger.getBinder();
    }

    /**
     * 响应客户端请求
     * 注意:主要用于返回服务端到客户端的内容 rsp
     *
     * @param rsp 应答
     */
    public void onRspToClient(Bundle rsp) {
        if (mClient != null) {
            try {
                // what 4 marks a response, and the Bundle travels in obj, which a Messenger can
                // carry across processes because Bundle is Parcelable.
                Message replyMsg = Message.obtain(null, 4);
                // 服务端的响应信息:主要用于返回服务反馈信息
                replyMsg.obj = rsp;
                mClient.send(replyMsg);
            } catch (Exception e) {
                webviewClient.mLog.d(TAG, "onRespToClient " + e.getMessage());
            }
        }
    }

    /**
     * 响应App事件推送到客户端
     * 注意:主要用于服务端事件推送
     *
     * @param data 推送内容
     */
    public void onPushMsgToClient(Bundle data) {
        if (mClient != null) {
            try {
                // what 5 marks a push, which lets the client tell unsolicited events apart from
                // responses.
                Message replyMsg = Message.obtain(null, 5);
                // 服务端的推送信息
                replyMsg.obj = data;
                mClient.send(replyMsg);
            } catch (Exception e) {
                webviewClient.mLog.d(TAG, "onPushMsgToClient " + e.getMessage());
            }
        }
    }

    @Override
    public void onPushEvent(Bundle data) {
        onPushMsgToClient(data);
    }

    /**
     * These four hooks do nothing here; the handler calls them on the worker thread right after
     * the matching IPCServerManager dispatch.
     */
    public void onRegisterService() {

    }

    public void onUnRegisterService() {

    }

    public void onClientDied() {

    }

    public void handleClientMessage(String cmd, Bundle bundle) {

    }

    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on a binder thread when the client process dies. It clears the link flag so that
         * the next message with replyTo links again, then notifies the observers and the
         * onClientDied hook.
         */
        private IBinder.DeathRecipient mClientDeathListener = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                webviewClient.mLog.d(TAG, "Client is Died");
                isRegisteClientBind = false;
                IPCServerManager.getInstance().onClientDied();
                onClientDied();
            }
        };

        /**
         * A failed link leaves the flag false, so the next incoming message that carries replyTo
         * tries to link again.
         */
        private void linkToDeath(IBinder clientIBinder) {
            if (clientIBinder != null) {
                try {
                    clientIBinder.linkToDeath(mClientDeathListener, 0);// binder死亡监听
                    isRegisteClientBind = true;
                } catch (RemoteException e) {
                    webviewClient.mLog.d(TAG, "service link to death error:" + e.toString());
                    isRegisteClientBind = false;
                } catch (Exception e) {
                    webviewClient.mLog.d(TAG, "service link to death error:" + e.toString());
                    isRegisteClientBind = false;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message with replyTo that arrives while no death link exists adopts its sender
            // as the client and links to that binder, so death is tracked even if what 1 was never
            // sent.
            if (null != msg) {
                // 注册链接死亡消息
                if (!isRegisteClientBind && null != msg && null != msg.replyTo) {
                    mClient = msg.replyTo;
                    try {
                        if (mClient != null) {
                            IBinder clientIBinder = mClient.getBinder();
                            linkToDeath(clientIBinder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                switch (msg.what) {
                    case 1:
                        // Register reads replyTo again, even if the linking step above already set
                        // it, before notifying the observers.
                        mClient = msg.replyTo;
                        IPCServerManager.getInstance().onClientRegisterService();
                        WebProcessService.this.onRegisterService();
                        break;
                    case 2:
                        // Unlinks only when a link exists; the flag and the client are reset
                        // either way.
                        if (isRegisteClientBind && mClient != null) {
                            try {
                                mClient.getBinder().unlinkToDeath(mClientDeathListener, 0);
                            } catch (Exception e) {
                                webviewClient.mLog.d(TAG, "service unlink to death error:" + e.toString());
                            }
                        }
                        isRegisteClientBind = false;
                        mClient = null;
                        IPCServerManager.getInstance().onClientUnRegisterService();
                        WebProcessService.this.onUnRegisterService();
                        break;
                    case 3:
                        // 客户端请求的消息处理
                        if (null != msg.obj && msg.obj instanceof Bundle) {
                            Bundle bundle = (Bundle) msg.obj;
                            if (bundle == null) {
                                break;
                            }
                            String cmd = "";
                            try {
                                // cmd is null when the bundle has no "cmd" entry, and it is passed
                                // on as null.
                                cmd = bundle.getString("cmd");
                            } catch (Exception e) {
                                webviewClient.mLog.d(TAG, "cmd " + e.getMessage());
                                break;
                            }
                            webviewClient.mLog.d(TAG, cmd);
                            // Both the observers and the hook receive the nested "request" bundle,
                            // not the outer one; for example, {cmd: "c", request: r} dispatches
                            // "c" with r.
                            IPCServerManager.getInstance().onClientRequest(cmd, bundle.getBundle("request"));//服务侧观察者分发事件
                            WebProcessService.this.handleClientMessage(cmd, bundle.getBundle("request"));
                        }
                        break;
                    default:
                        // Unknown what codes fall through to Handler's default, which does
                        // nothing.
                        super.handleMessage(msg);
                }
            }
        }
    }
}
