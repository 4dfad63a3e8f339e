package com.lanrato.sylador.core.resupply.callback;

/** The player's answer to one of the resupply dialogs (ResupplyDialogs). */
public interface DialogListener {
    void onConfirm();

    void onCancel();

    /** The dialog could not be shown. */
    void onError(Exception e);
}
