package com.lanrato.sylador.core.callback;

/**
 * The game's callback for an SDK call's result, onResult(code, data); code 1 is success.
 */
public abstract class SDKCallback extends ResultCallback {
}
