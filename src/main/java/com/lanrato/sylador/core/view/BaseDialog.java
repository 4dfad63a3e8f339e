package com.lanrato.sylador.core.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the SDK's dialogs: a plain Dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
