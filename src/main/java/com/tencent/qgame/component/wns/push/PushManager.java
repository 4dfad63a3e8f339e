/*
 * Singleton entry point that turns incoming push payloads into messages or commands and routes
 * them. Each dispatch method posts its work to ThreadManager and returns at once. On that thread,
 * getMessage parses the JSON: type 0 goes to the message decoder and type 1 to the command
 * decoder, where the first accepting dispatcher wins. Upper layers register and remove dispatchers
 * through the methods at the end.
 */
package com.tencent.qgame.component.wns.push;

import android.text.TextUtils;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.utils.thread.ThreadManager;
import com.tencent.wns.client.data.PushData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息管理类
 */
public class PushManager {

    private static final String TAG = "PushMessageManager";
    private static PushManager mInstance = null;

    private PushCommandDecoder mPushCommandDecoder;
    private PushMessageDecoder mPushMessageDecoder;

    /**
     * Lazily creates the single instance, checking again under the class lock so two first callers
     * do not both construct one.
     */
    public static PushManager getInstance() {
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Package-private, so outside code reaches the instance only through getInstance.
     */
    PushManager() {
        mPushCommandDecoder = new PushCommandDecoder();
        mPushMessageDecoder = new PushMessageDecoder();
    }

    //Wns的SDK回调
    public void dispatchPushMessage(final PushData[] pushDatas) {
        // Checked in the caller's thread, before the task is posted.
        Preconditions.checkNotNull(pushDatas);
        //在异步线程中执行，不阻塞WNS
        ThreadManager.postImmediately(new Runnable() {

            @Override
            public void run() {
                // 将主动推送的数据转变成字符串格式，便于解析
                for (PushData pushData : pushDatas) {
                    GLog.i(TAG, "push data = " + pushData);
                    // Bytes are decoded with the platform default charset.
                    String json = new String(pushData.getData());
                    IPushMessage pushMessage = getMessage(json);
                    // Messages on this path keep the PushMsg defaults: broadcast allowed, no jump,
                    // offline type 0. Commands are always dispatched, and unparsable or other-type
                    // payloads are dropped.
                    if (pushMessage instanceof PushMsg) {
                        mPushMessageDecoder.dispatchDecodeMsg((PushMsg) pushMessage);
                    } else if (pushMessage instanceof PushCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) pushMessage);
                    }
                }
            }
        }, null, false);
    }

    /**
     * 分发解析处理接受到的消息字符串
     */
    public void dispatchPushMessage(final String jPushJson, final boolean jPushNeedDispatch, final boolean isNeedJump, final int offlinePushType, final boolean isPassthrough) {
        // The caller's flags are copied onto a PushMsg before dispatch, and commands are
        // dispatched only when isPassthrough is true.
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                GLog.i(TAG, "push data = " + jPushJson);
                IPushMessage jPushMessage = getMessage(jPushJson);
                if (jPushMessage instanceof PushMsg) {
                    PushMsg pushMsg = (PushMsg) jPushMessage;
                    pushMsg.offlinePushType = offlinePushType;
                    pushMsg.isAllowBroadcast = jPushNeedDispatch;
                    pushMsg.isNeedJump = isNeedJump;
                    mPushMessageDecoder.dispatchDecodeMsg(pushMsg);
                } else if (jPushMessage instanceof PushCommand && isPassthrough) {
                    mPushCommandDecoder.dispatchDecodeCommand((PushCommand) jPushMessage);
                }
            }
        }, null, false);
    }

    /**
     * 分发处理已解析好的消息
     */
    public void dispatchPushMessage(final IPushMessage pushMessage, final boolean jPushNeedDispatch, final boolean isNeedJump, final int offlinePushType, final boolean isPassthrough) {
        // Skips parsing; a null value or another IPushMessage type falls through both checks and
        // is ignored.
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                if (pushMessage instanceof PushMsg) {
                    PushMsg pushMsg = (PushMsg) pushMessage;
                    pushMsg.offlinePushType = offlinePushType;
                    pushMsg.isAllowBroadcast = jPushNeedDispatch;
                    pushMsg.isNeedJump = isNeedJump;
                    mPushMessageDecoder.dispatchDecodeMsg(pushMsg);
                } else if (pushMessage instanceof PushCommand && isPassthrough) {
                    mPushCommandDecoder.dispatchDecodeCommand((PushCommand) pushMessage);
                }
            }
        }, null, false);
    }

    /**
     * Returns null for empty input, invalid JSON, a missing or non-numeric "type", or a type other
     * than 0 or 1. A message keeps the whole raw JSON in pushStr. A command copies fields: for
     * example, {"type":1,"cmd":"live","uid":7} gives cmd "live", uid 7, and empty msgId and
     * content.
     */
    public static IPushMessage getMessage(String messageContent) {
        if (TextUtils.isEmpty(messageContent)) {
            return null;
        }

        IPushMessage pushMessage = null;
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            int type = jsonObject.getInt("type");
            // type 0 为推送消息，1 为推送命令
            if (type == 0) {
                PushMsg pushMsg = new PushMsg();
                pushMsg.type = 0;
                pushMsg.pushStr = messageContent;
                pushMessage = pushMsg;

            } else if (type == 1) {
                PushCommand pushCmd = new PushCommand();
                pushCmd.msgId = jsonObject.optString("msgid", "");
                pushCmd.pushCmd = jsonObject.optString("cmd", "");
                pushCmd.content = jsonObject.optString("content", "");
                pushCmd.userId = jsonObject.optLong("uid", 0L);
                pushMessage = pushCmd;
            }
        } catch (JSONException e) {
            GLog.e(TAG, "parse json error:" + e.getMessage());
        }

        return pushMessage;
    }

    // ========================== 对上层暴露的接口 ===============================

    /**
     * 添加推送命令分发器
     */
    public void addCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.addDispatcher(dispatcher);
    }

    /**
     * 添加推送消息分发器
     */
    public void addMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        mPushMessageDecoder.addDispatcher(dispatcher);
    }

    /**
     * Removal affects only dispatches that start afterwards, since each dispatch iterates a
     * snapshot of the list.
     */
    public void removeCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        mPushCommandDecoder.removeDispatcher(dispatcher);
    }

    public void removeMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        mPushMessageDecoder.removeDispatcher(dispatcher);
    }
}
