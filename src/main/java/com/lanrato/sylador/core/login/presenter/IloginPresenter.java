package com.lanrato.sylador.core.login.presenter;

import android.app.Activity;

import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.dialog.handler.DialogHandler;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.presenter.IActivityPresenter;

/**
 * The login screen's presenter: login, register, the service and privacy pages, find password
 * and close, over the hosting activity's lifecycle. It is also the DialogHandler its dialogs
 * call, under that interface's names.
 */
public interface IloginPresenter extends IActivityPresenter, DialogHandler {
    void showFindPwdDialog(Activity activity);

    void doRegisterAction(Activity activity, String username, String pwd, RequestCallback resultCallback);

    void showService(Activity activity);

    void login(Activity activity, UserType userType, String username, String pwd, RequestCallback resultCallback);

    void showPrivacy(Activity activity);

    void close(Activity activity);

    @Override
    default void register(Activity activity, String username, String pwd, RequestCallback callback) {
        doRegisterAction(activity, username, pwd, callback);
    }

    @Override
    default void openServiceTerms(Activity activity) {
        showService(activity);
    }

    @Override
    default void openPrivacyPolicy(Activity activity) {
        showPrivacy(activity);
    }
}
