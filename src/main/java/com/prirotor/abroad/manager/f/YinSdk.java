/*
 * Declares the operations a channel SDK implementation exposes to the game, each taking the
 * current Activity. BasePayService supplies pay and leaves the rest to its subclasses.
 */
package com.prirotor.abroad.manager.f;

import android.app.Activity;

import java.util.Map;

/**
 *sdk初始化,登录,注销,充值，退出的接口
 *
 */

public interface YinSdk {

    void init(Activity activity, Map<String,String> config);

    void pay(Activity activity,String data);

    void userCenter(Activity activity);

    void customerServiceChat(Activity activity);

    void customerServiceFAQ(Activity activity);

    void switchAccount(Activity activity);

    void actionUpload(Activity activity, String action);

    void autoLogin(Activity activity);

    void socialCenter(Activity activity,String params);

    void share(Activity activity,String params);

    void exit(Activity activity);

    void logout(Activity activity) ;

}
