/*
 * Bundles an SUidSession and an SUidSessionExt as nested JCE structs under tags 0 and 1. writeTo
 * skips either one when it is null. readFrom decodes each one using a static default instance as
 * its type template.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionContent extends JceStruct
{

	public SUidSessionContent()
	{
	}

	public SUidSessionContent(SUidSession session, SUidSessionExt session_ext)
	{
		this.session = session;
		this.session_ext = session_ext;
	}

	public SUidSession session = null;

	public SUidSessionExt session_ext = null;

	/**
	 * These static instances are shared by every readFrom call, and they are passed to stream.read
	 * only to tell it which struct type to decode. The results are cast back to the concrete type.
	 */
	static SUidSession cache_session = new SUidSession();

	static SUidSessionExt cache_session_ext = new SUidSessionExt();

	public void writeTo(JceOutputStream stream)
	{
		if (session != null)
		{
			stream.write(session, 0);
		}
		if (session_ext != null)
		{
			stream.write(session_ext, 1);
		}
	}

	public void readFrom(JceInputStream stream)
	{
		session = (SUidSession) stream.read(cache_session, 0, false);
		session_ext = (SUidSessionExt) stream.read(cache_session_ext, 1, false);
	}

}
