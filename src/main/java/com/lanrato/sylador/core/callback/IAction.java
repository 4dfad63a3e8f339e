package com.lanrato.sylador.core.callback;

/**
 * The older name of OnFinishedCallback.
 */
public interface IAction extends OnFinishedCallback {
}
