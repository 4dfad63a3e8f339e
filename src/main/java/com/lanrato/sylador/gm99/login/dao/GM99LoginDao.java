/*
 * Stores login-related preferences through the LoginDao helpers. These are the privacy-consent
 * flag, the cached account and password, and a comma-separated list of the accounts that have
 * logged in on this device. One lazily created instance is shared, and each read or write takes a
 * Context.
 */
package com.lanrato.sylador.gm99.login.dao;

import android.content.Context;

import com.lanrato.sylador.core.login.model.UserType;

import java.util.Arrays;

import com.lanrato.sylador.core.login.dao.LoginDao;

public class GM99LoginDao extends LoginDao {
    private static final String PREF_KNOWN_ACCOUNTS = "PREF_KNOWN_ACCOUNTS";

    public static final String TAG = "GM99LoginDao";

    private static volatile GM99LoginDao instance = null;

    private GM99LoginDao() {

    }

    /**
     * Double-checked locking on the volatile field gives threads that race on first use a single
     * shared instance.
     */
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

    /** Forgets the account and password the last login saved. */
    public void clearLoginCache(Context context) {
        setAccount(context, "");
        setPwd(context, "");
    }

    /** Saves the account and password of a login (as updateUserProfileInMemory). */
    public void saveAccount(Context context, String userName, String pwd, UserType type) {
        updateUserProfileInMemory(context, userName, pwd, type);
    }

    /** The account has logged in on this device before. */
    public boolean isAccountSaved(Context context, String account) {
        // The stored string is split on commas and matched entry by entry, so a stored value
        // "alice,bob" contains "bob" but not "bo".
        return Arrays.asList(getString(context, PREF_KNOWN_ACCOUNTS, "").split(",")).contains(account);
    }

    public void rememberAccount(Context context, String account) {
        if (!isAccountSaved(context, account)) {
            String known = getString(context, PREF_KNOWN_ACCOUNTS, "");
            // Only unseen accounts are appended, so the stored value goes from "" to "alice" to
            // "alice,bob", with no leading comma and no duplicates.
            setString(context, PREF_KNOWN_ACCOUNTS, known.isEmpty() ? account : known + "," + account);
        }
    }
}
