package com.lanrato.sylador.core.callback;

/**
 * The game's callback for an SDK screen: onViewShow when it shows, onViewDismiss when it closes.
 */
public abstract class ShowViewCallback extends ResultCallback {
}
