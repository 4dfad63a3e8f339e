/*
 * Routes parsed push messages to registered dispatchers in registration order, stopping at the
 * first that accepts. It works like the command decoder but checks for an empty list under the
 * lock.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;

/**
 * 推送消息的解析类
 */
class PushMessageDecoder {

    private static final String TAG = "PushMessageDecoder";

    private ArrayList<IPushDispatcher<PushMsg>> mDispatcher;

    public PushMessageDecoder() {
        mDispatcher = new ArrayList<>();
    }

    public void dispatchDecodeMsg(final PushMsg pushMsg) {
        GLog.i(TAG, "Receive push msg msg=" + pushMsg.pushStr);

        // The snapshot is taken under the lock, so dispatchers can be added or removed, even
        // during dispatch, without affecting this loop.
        final ArrayList<IPushDispatcher<PushMsg>> dispatchers;
        synchronized (this) {
            if (null == mDispatcher || mDispatcher.size() <= 0) {
                return;
            }
            dispatchers = new ArrayList<>(mDispatcher);
        }

        for (IPushDispatcher<PushMsg> dispatcher : dispatchers) {
            if (dispatcher.dispatch(pushMsg)) {
                GLog.i(TAG, "Receive push msg dispatch by " + dispatcher.getDispatcherName());
                break;
            }
        }
    }

    public synchronized void addDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        // Equal dispatchers are registered only once.
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }
}
