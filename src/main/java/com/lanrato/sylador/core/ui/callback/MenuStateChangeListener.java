package com.lanrato.sylador.core.ui.callback;

/**
 * The float view's menu opened or closed.
 */
public interface MenuStateChangeListener {

    void onMenushow();

    void onMenuHide();
}
