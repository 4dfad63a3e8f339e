package com.tencent.qgame.component.wns.push;

/**
 * A decoded WNS push: a PushMsg or a PushCommand.
 */
public interface IPushMessage {
}
