/*
 * Encodes a single nick string as JCE tag 0. The tag is omitted on write when nick is null and is
 * read back as optional.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 游客信息
 */
public final class SVisitorInfo extends JceStruct
{

	public SVisitorInfo()
	{
	}

	public SVisitorInfo(String nick)
	{
		this.nick = nick;
	}


	/**
	 * Defaults to an empty string, so a default instance still writes tag 0.
	 */
	public String nick = "";

	public void writeTo(JceOutputStream stream)
	{
		if (nick != null)
		{
			stream.write(nick, 0);
		}
	}

	public void readFrom(JceInputStream stream)
	{
		nick = stream.readString(0, false);
	}

}
