package com.lanrato.sylador.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanrato.sylador.core.login.presenter.IloginPresenter;

public abstract class IDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    protected IloginPresenter presenter;

    protected Context mContext;

    public IDialog(Context context, IloginPresenter presenter) {
        super(context);
        mContext = context;
        this.presenter = presenter;
        this.setCanceledOnTouchOutside(true);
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
