package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * The base of the states: it does nothing on enter and exit, and handles no message.
 */
public class State implements IState {

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
