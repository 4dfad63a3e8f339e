package com.tencent.qgame.component.utils.state;

import android.os.Message;

/**
 * A state of a StateMachine: entered, handed messages while current (or while a child of it is),
 * and exited.
 */
public interface IState {
    boolean HANDLED = true;
    boolean NOT_HANDLED = false;

    void enter();

    void exit();

    /** Returns HANDLED, or NOT_HANDLED to hand the message on to the parent state. */
    boolean processMessage(Message msg);

    String getName();
}
