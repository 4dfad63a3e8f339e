/*
 * Account kinds used by the login code. toUserType maps a stored string back to a constant: empty
 * input gives NULL_TYPE, an exact constant name gives that constant, and any other text falls back
 * to NORMAL_TYPE.
 */
package com.lanrato.sylador.core.login.model;

import com.lanrato.sylador.common.utils.StringVerifyUtil;

public enum UserType {
	NULL_TYPE,
	NORMAL_TYPE,
	ANYNOMOUS_TYPE,
	FACEBOOK_TYPE,
	GOOGLE_TYPE,
	TWITTER_TYPE,
	MIGRATE_CODE,
	HUAWEI_TYPE;

	public static UserType toUserType(String userType) {
		UserType type;
		try {
			if (StringVerifyUtil.isEmpty(userType)) {
				type = NULL_TYPE;
			} else {
				type = UserType.valueOf(userType);
			}
		} catch (Exception e) {
			// valueOf throws IllegalArgumentException for an unknown name, so something like
			// "facebook" in lower case also ends up as NORMAL_TYPE.
			type =  NORMAL_TYPE;
		}
		return type;
	}
}
