/*
 * Builds the signed parameter maps of the union requests, taking the game's values from the SDK
 * config and the player's from AccountManager, and turns the Bundle into a map through
 * RequestEntity.
 */
package com.lanrato.sylador.gm99.business;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.DataBundle;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.SdkContext;

import java.util.Map;

/**
 * The parameters of the union requests (sdkInit, enterServer): the public parameters with the game's
 * id and code, a time stamp and their sign, md5(gameId + gameCode + timeStamp + key); enterServer
 * adds the player's account.
 */
public class SdkRequestHelper {
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context means the stored reference does not hold an activity.
        appContext = context.getApplicationContext();
    }

    public static Map<String, String> getInitParams() {
        return RequestEntity.obtain(signedBundle());
    }

    public static Map<String, String> getRoleParams() {
        Bundle bundle = signedBundle();
        // uid and loginAccount are added after signing, so the sign covers neither.
        bundle.putString("uid", AccountManager.getInstance().getUserId());
        bundle.putString("loginAccount", AccountManager.getInstance().getLoginAccount());
        return RequestEntity.obtain(bundle);
    }

    private static Bundle signedBundle() {
        DataBundle config = SdkContext.getInstance().getConfig();
        String gameId = config.getStringData("PRODUCTID");
        String gameCode = config.getStringData("GAMECODE");
        // Read on each call, so every request has a new time stamp and a different sign.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("ptCode", config.getStringData("PTCODE"));
        bundle.putString("timeStamp", timeStamp);
        // For example, gameId 10, gameCode ab and time stamp 123 hash 10ab123 followed by the key;
        // the key itself stays out of the bundle.
        bundle.putString("sign", Md5Utils.md5(gameId + gameCode + timeStamp + config.getStringData("SECRETKEY")));
        return bundle;
    }
}
