/*
 * Contract the host calls with its Activity for init with a string map, login and logout, account
 * switching, payment, sharing, social, support and user screens, event upload, exit and deep link
 * data. YinBaseService implements only pay.
 */
package com.prirotor.abroad.manager.surface;

import android.app.Activity;

import java.util.Map;

/**
 * Service Interface
 */

public interface YinServiceInterface{

    void init(Activity activity, Map<String,String> map);

    void autoLogin(Activity activity);

    void logout(Activity activity);//注销登录

    void switchAccount(Activity activity);//切换账号

    /**
     * data is the JSON text that YinBaseService parses for the keys it requires, such as uid and
     * paySignUrl.
     */
    void pay(Activity activity,String data);

    void getFBFriendsInfo(Activity activity);

    void customerServiceChat(Activity activity);

    void customerServiceFAQ(Activity activity);

    void socialCenter(Activity activity,String data);

    void userCenter(Activity activity);

    void share(Activity activity,String data);

    void inviteFriends(Activity activity,String data);

    void actionUpload(Activity activity,String data);

    void exit(Activity activity);

    void getDeepLinkData(Activity activity) ;

}
