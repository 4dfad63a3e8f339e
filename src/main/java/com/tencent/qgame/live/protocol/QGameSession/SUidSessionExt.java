/*
 * Holds the extra session fields and encodes them under JCE tags 0 to 3. uin and token_type are
 * always written, while token and g_tk are written only when non-null. readFrom reads all four
 * tags as optional and in the same order.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionExt extends JceStruct
{

	public SUidSessionExt()
	{
	}

	/**
	 * Assigns the arguments as given; a null token or g_tk makes writeTo leave out tag 2 or tag 3.
	 */
	public SUidSessionExt(long uin, int token_type, String token, String g_tk)
	{
		this.uin = uin;
		this.token_type = token_type;
		this.token = token;
		this.g_tk = g_tk;
	}

	public long uin = 0;

	public int token_type = 0;

	public String token = "";

	public String g_tk = "";

	public void writeTo(JceOutputStream stream)
	{
		stream.write(uin, 0);
		stream.write(token_type, 1);
		if (token != null)
		{
			stream.write(token, 2);
		}
		if (g_tk != null)
		{
			stream.write(g_tk, 3);
		}
	}

	public void readFrom(JceInputStream stream)
	{
		uin = stream.read(uin, 0, false);
		token_type = stream.read(token_type, 1, false);
		token = stream.readString(2, false);
		g_tk = stream.readString(3, false);
	}

}
