package com.lanrato.sylador.core.callback;

/**
 * The answer of a dialog with a confirm and a cancel button.
 */
public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
