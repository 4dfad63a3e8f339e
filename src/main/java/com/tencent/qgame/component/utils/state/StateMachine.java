package com.tencent.qgame.component.utils.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine that runs on a thread of its own. A message goes to the current
 * state, and on to its parents while they answer NOT_HANDLED. A transition asked for while a
 * message is handled takes place after it: the states up to the common parent are exited, those
 * down to the target entered, the deferred messages go to the front of the queue, and
 * onStateChanged is told the new state.
 */
public class StateMachine {
    private final String mName;
    private final Handler mHandler;
    private final Map<State, State> mParents = new HashMap<>();
    private final List<Message> mDeferred = new ArrayList<>();
    private final State mHaltingState = new HaltingState();
    private volatile State mCurrentState;
    private State mInitialState;
    private State mDestState;
    private boolean mDbg;

    protected StateMachine(String name) {
        mName = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
        mParents.put(mHaltingState, null);
    }

    public void setDbg(boolean dbg) {
        mDbg = dbg;
    }

    public void addState(State state, State parent) {
        if (parent != null && !mParents.containsKey(parent)) {
            addState(parent, null);
        }
        mParents.put(state, parent);
    }

    public void addState(State state) {
        addState(state, null);
    }

    public void setInitialState(State state) {
        mInitialState = state;
    }

    /** Enters the initial state (and its parents) on the machine's thread. */
    public void start() {
        mHandler.post(() -> {
            enterDown(null, mInitialState);
            mCurrentState = mInitialState;
            performTransitions();
        });
    }

    public IState getCurrentState() {
        return mCurrentState;
    }

    public String getName() {
        return mName;
    }

    public void transitionTo(IState state) {
        mDestState = (State) state;
    }

    public void transitionToHaltingState() {
        mDestState = mHaltingState;
    }

    /** Keeps a copy of msg, handed again after the next transition. */
    public void deferMessage(Message msg) {
        Message copy = mHandler.obtainMessage();
        copy.copyFrom(msg);
        mDeferred.add(copy);
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mHandler.obtainMessage(what, arg1, arg2, obj);
    }

    public void sendMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessage(int what, int arg1) {
        sendMessage(obtainMessage(what, arg1, 0, null));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        sendMessage(obtainMessage(what, arg1, arg2, null));
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    /** Called on the machine's thread after each transition, with the state now current. */
    protected void onStateChanged(IState state) {
    }

    protected void unhandledMessage(Message msg) {
        if (mDbg) {
            Log.d(mName, mCurrentState.getName() + " did not handle message " + msg.what);
        }
    }

    private void dispatch(Message msg) {
        State state = mCurrentState;
        while (state != null && !state.processMessage(msg)) {
            state = mParents.get(state);
        }
        if (state == null) {
            unhandledMessage(msg);
        }
        performTransitions();
    }

    private void performTransitions() {
        boolean changed = false;
        while (mDestState != null) {
            State dest = mDestState;
            mDestState = null;
            List<State> destPath = pathToRoot(dest);
            State state = mCurrentState;
            while (state != null && !destPath.contains(state)) {
                state.exit();
                state = mParents.get(state);
            }
            mCurrentState = dest;
            enterDown(state, dest);
            changed = true;
        }
        if (changed) {
            for (int i = mDeferred.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferred.get(i));
            }
            mDeferred.clear();
            if (mDbg) {
                Log.d(mName, "state " + mCurrentState.getName());
            }
            onStateChanged(mCurrentState);
        }
    }

    /** Enters the states below ancestor (exclusive) down to state, parents first. */
    private void enterDown(State ancestor, State state) {
        List<State> path = pathToRoot(state);
        int end = path.indexOf(ancestor);
        for (int j = (end < 0 ? path.size() : end) - 1; j >= 0; j--) path.get(j).enter();
    }

    private List<State> pathToRoot(State state) {
        List<State> path = new ArrayList<>();
        for (State s = state; s != null; s = mParents.get(s)) {
            path.add(s);
        }
        return path;
    }

    /** Where transitionToHaltingState leads: every message is taken and dropped. */
    private static final class HaltingState extends State {
        @Override
        public boolean processMessage(Message msg) {
            return HANDLED;
        }
    }
}
