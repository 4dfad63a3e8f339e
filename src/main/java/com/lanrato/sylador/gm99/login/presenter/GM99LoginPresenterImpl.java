package com.lanrato.sylador.gm99.login.presenter;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.login.presenter.IloginPresenter;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.login.manager.GM99LoginManager;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;

/**
 * Presenter for the login and register screens. It keeps no state: each action goes either to
 * GM99LoginManager or to GM99WebViewUtil, which is why the lifecycle hooks below are empty.
 */
public class GM99LoginPresenterImpl implements IloginPresenter {

    /**
     * 展示找回密码窗口
     * @param activity
     */
    @Override
    public void showFindPwdDialog(Activity activity) {
        GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.FIND_PWD, null);
    }

    /**
     * 执行注册操作
     * @param activity
     * @param username
     * @param pwd
     * @param resultCallback
     */
    @Override
    public void doRegisterAction(Activity activity, String username, String pwd, RequestCallback resultCallback) {
        GM99LoginManager.getInstance().register(activity, username, pwd, resultCallback);
    }

    /**
     * 展示使用协议内容
     * @param activity
     */
    @Override
    public void showService(Activity activity) {
        GM99WebViewUtil.openUrl(activity, "https://msupport.sdk.example/About/termsofuse");
    }

    /**
     * 执行登录操作
     * @param activity
     * @param userType
     * @param username
     * @param pwd
     * @param resultCallback
     */
    @Override
    public void login(Activity activity, UserType userType, String username, String pwd, RequestCallback resultCallback) {
        // The second argument is always false here. Third-party and guest logins reach this method
        // with null username and password, so only userType tells the flows apart.
        GM99LoginManager.getInstance().loginByType(activity, false, userType, username, pwd, resultCallback);
    }

    /**
     * 展示隐私政策
     * @param activity
     */
    @Override
    public void showPrivacy(Activity activity) {
        GM99WebViewUtil.openUrl(activity, "https://service.sdk.example/about/privacypolicy.html");
    }

    /**
     * 关闭当前界面
     * @param activity
     */
    @Override
    public void close(Activity activity) {
        // Does nothing for a null activity or one that is already finishing. Several paths call
        // close on success, so the activity is finished at most once.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * IView 生命周期
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Activity 或 View 传递回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes results delivered to the hosting screen on to the login manager. Without this
        // forwarding the manager never receives them.
        GM99LoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
