/*
 * Keeps the SDK's current user account in one shared instance and refreshes it when asked.
 * updateAccount takes a test account if one was set, or else asks the registered listener. It
 * checks that account with toasts when environmentType is 1, then passes login type, app id, open
 * id and token to LiveProcessManager. The getters read the cached account and fall back to "", 0
 * or -1 when none is cached. setUserAccountListener and isLogin both refresh before anything else
 * reads the account.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;

public class AccountManager {
    private static final String TAG = "AccountManager";
    private static AccountManager sInstance;
    private UserAccountListener mUserAccountListener;
    private Account mAccount;
    private Account mTestAccount;
    /**
     * Created lazily on the first call; the second null check under the class lock stops two
     * racing threads from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering a listener pulls its account at once, so the getters reflect it right away.
     */
    public void setUserAccountListener(UserAccountListener listener) {
        mUserAccountListener = listener;
        updateAccount();
    }
    public UserAccountListener getUserAccountListener() {
        return mUserAccountListener;
    }
    public void setAccount(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * A test account always wins over the listener. With neither set, mAccount keeps whatever
     * setAccount last stored.
     */
    public void updateAccount() {
        if (mTestAccount != null) {
            mAccount = mTestAccount;
        }else if (mUserAccountListener != null) {
            mAccount = mUserAccountListener.getUserAccount();
            /***********账号校验***********/
            if (LiveSdkManager.environmentType == 1) {
                checkAccount(mAccount);
            }
            /***********账号校验***********/
            if (mAccount != null) {
                // Missing fields are only logged; the account is still cached and forwarded as it
                // is.
                if (TextUtils.isEmpty(mAccount.appId) || TextUtils.isEmpty(mAccount.openId) || TextUtils.isEmpty(mAccount.accessToken)){
                    Log.e(TAG,"Account is error!");
                }
                LiveProcessManager.getInstance().updateUserAccount(getLoginType(),getAppId(),getOpenId(),getAccessToken());
                // The uid is copied from the loaded user profile when there is one; otherwise the
                // account keeps its own uid.
                if (LiveDataManager.getInstance().mUserProfile != null){
                    mAccount.setUid(LiveDataManager.getInstance().mUserProfile.uid);
                }
            }
        }
    }

    public String getAccessToken() {
        return mAccount == null ? "" : mAccount.accessToken;
    }

    public String getOpenId() {
        return mAccount == null ? "" : mAccount.openId;
    }

    public int getLoginType() {
        return mAccount == null ? 0 : mAccount.loginType;
    }

    public long getUid() {
        // -1 is the no-account value, unlike the 0 and "" fallbacks of the other getters.
        return mAccount == null ? -1 : mAccount.getUid();
    }

    /**
     * Refreshes first, so the answer follows the listener's current account: a listener that now
     * returns null makes this false.
     */
    public boolean isLogin() {
        updateAccount();
        return mAccount != null;
    }

    public String getAppId() {
        return mAccount == null ? "" : mAccount.appId;
    }

    public int getUserType() {
        return mAccount == null ? 0 : mAccount.userType;
    }

    public void setTestAccount(Account account){
        mTestAccount = account;
    }

    public void removeUserAccountListener(){
        mUserAccountListener = null;
    }

    /**
     * Toasts are posted to the main looper because updateAccount may run on any thread.
     */
    private void checkAccount(Account account){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (account == null || TextUtils.isEmpty(account.appId) || TextUtils.isEmpty(account.openId) || TextUtils.isEmpty(account.accessToken)){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveSdkManager.getInstance().getApplication(),R.string.illegal_account,Toast.LENGTH_LONG).show();
                }
            });
        }else {
            // An app id containing "wx" is expected to come with loginType 2; a mismatch only
            // warns, and the log line below still runs.
            if (account.appId.contains("wx") && account.loginType != 2){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(),R.string.mismatch_account,Toast.LENGTH_LONG).show();
                    }
                });
            }
            LiveLog.d(TAG,"account loginType " + account.loginType + ", appId " + account.appId + ", openId " + account.openId);
        }
    }

}
