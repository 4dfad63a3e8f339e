/*
 * Holds a user's session identity and moves it through the JCE tagged format under tags 0 to 5.
 * login_type and user_type are kept as ints taken from ELoginType and EUserType, and those
 * classes' convert(int) map them back. writeTo omits null strings, and readFrom treats every tag
 * as optional.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSession extends JceStruct
{

	public SUidSession()
	{
	}

	public SUidSession(long uid, String openid, String access_token,
			int login_type, int user_type, String appid)
	{
		this.uid = uid;
		this.openid = openid;
		this.access_token = access_token;
		this.login_type = login_type;
		this.user_type = user_type;
		this.appid = appid;
	}

	public long uid = 0;

	public String openid = "";

	public String access_token = "";

	/**
	 * Both defaults are 0, from EM_LOGIN_TYPE_NONE and EM_USER_TYPE_REG, so a fresh session is
	 * written as login kind none and user kind REG.
	 */
	public int login_type = ELoginType.EM_LOGIN_TYPE_NONE.value();

	public int user_type = EUserType.EM_USER_TYPE_REG.value();

	public String appid = "";

	static int cache_login_type = 0;

	static int cache_user_type = 0;

	/**
	 * uid and the two type ints are always written. openid, access_token and appid are written
	 * only when non-null, and their default empty strings are still written.
	 */
	public void writeTo(JceOutputStream stream)
	{
		stream.write(uid, 0);
		if (openid != null)
		{
			stream.write(openid, 1);
		}
		if (access_token != null)
		{
			stream.write(access_token, 2);
		}
		stream.write(login_type, 3);
		stream.write(user_type, 4);
		if (appid != null)
		{
			stream.write(appid, 5);
		}
	}

	public void readFrom(JceInputStream stream)
	{
		uid = stream.read(uid, 0, false);
		openid = stream.readString(1, false);
		access_token = stream.readString(2, false);
		login_type = stream.read(login_type, 3, false);
		user_type = stream.read(user_type, 4, false);
		appid = stream.readString(5, false);
	}

}
