/*
 * Static login checks. hasLogin reads the in-memory login flag from AccountManager, and
 * isThirdPlatLogin is true only for the Facebook, Twitter and Google account types.
 */
package com.lanrato.sylador.core.login.manager;

import com.lanrato.sylador.core.login.model.UserType;
import com.lanrato.sylador.core.model.AccountManager;

public class LoginManager {

	public static boolean hasLogin() {
		return AccountManager.getInstance().isLogin();
	}

	public static boolean isThirdPlatLogin(UserType type) {
		if (type != null &&
				(UserType.FACEBOOK_TYPE == type ||
						UserType.TWITTER_TYPE == type ||
						UserType.GOOGLE_TYPE == type)) {
			return true;
		}

		return false;
	}

}
