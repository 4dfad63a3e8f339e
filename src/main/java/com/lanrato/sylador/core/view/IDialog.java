/*
 * Base for dialogs that get a DialogHandler and act as their own text watcher and click listener.
 * The constructor stores the context and handler, turns on cancel-on-touch-outside, then calls the
 * subclass's initView, so subclasses build their views there. All listener methods are empty hooks
 * for subclasses to override.
 */
package com.lanrato.sylador.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrato.sylador.core.dialog.handler.DialogHandler;

public abstract class IDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    protected DialogHandler dialogHandler;

    protected Context context;

    public IDialog(Context context, DialogHandler dialogHandler) {
        super(context);
        this.context = context;
        this.dialogHandler = dialogHandler;
        this.setCanceledOnTouchOutside(true);
        // Runs inside the superclass constructor chain, so subclass fields set in their
        // declarations or constructors are not yet assigned when initView runs.
        initView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void initView();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
