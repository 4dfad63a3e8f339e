/*
 * Holds a list of command dispatchers and hands each push command to them in registration order
 * until one accepts it.
 */
package com.tencent.qgame.component.wns.push;

import com.tencent.qgame.component.utils.GLog;

import java.util.ArrayList;

/**
 * 客户端收到服务器主动推送的命令类型的消息解析类
 */
class PushCommandDecoder {

    private static final String TAG = "PushCommandDecoder";

    private ArrayList<IPushDispatcher<PushCommand>> mDispatcher;

    public PushCommandDecoder() {
        mDispatcher = new ArrayList<>();
    }

    public void dispatchDecodeCommand(final PushCommand command) {
        GLog.i(TAG, "Receive push command cmd=" + command.pushCmd);
        // The list is read without the lock, and an empty list ends dispatch early.
        if (null == mDispatcher || mDispatcher.size() <= 0) {
            return;
        }
        ArrayList<IPushDispatcher<PushCommand>> dispatchers;
        // Iterating a copy lets dispatchers be added or removed, even from inside dispatch,
        // without disturbing this loop.
        synchronized (this) {
            dispatchers = new ArrayList<>(mDispatcher);
        }
        for (IPushDispatcher<PushCommand> dispatcher : dispatchers) {
            // A true result means the command was handled, so later dispatchers never see it.
            if (dispatcher.dispatch(command)) {
                GLog.i(TAG, "Receive push command dispatch by " + dispatcher.getDispatcherName());
                break;
            }
        }
    }

    public synchronized void addDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        // Equal dispatchers are ignored, so each one runs at most once per command.
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    public synchronized void removeDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }
}
