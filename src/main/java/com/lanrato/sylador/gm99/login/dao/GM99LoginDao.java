package com.lanrato.sylador.gm99.login.dao;

import android.content.Context;

import com.lanrato.sylador.core.login.dao.LoginDao;

public class GM99LoginDao extends LoginDao {

    public static final String TAG = "GM99LoginDao";

    private static volatile GM99LoginDao instance = null;

    private GM99LoginDao() {

    }

    public static GM99LoginDao getInstance() {
        if (instance == null) {
            synchronized (GM99LoginDao.class) {
                if (instance == null) {
                    instance = new GM99LoginDao();
                }
            }
        }

        return instance;
    }

    private static final String PREF_IS_AGREE_PRIVACY = "PREF_IS_AGREE_PRIVACY";

    public boolean getPrivacyStatus(Context context){
        return getBool(context, PREF_IS_AGREE_PRIVACY, false);
    }

    public void setPrivacyStatus(Context context, boolean value){
        setBool(context, PREF_IS_AGREE_PRIVACY, value);
    }
}
