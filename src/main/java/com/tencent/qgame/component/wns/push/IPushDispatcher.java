package com.tencent.qgame.component.wns.push;

/**
 * Receives pushes of one kind; the first dispatcher that returns true takes the push.
 */
public interface IPushDispatcher<T> {

    boolean dispatch(T message);

    String getDispatcherName();
}
