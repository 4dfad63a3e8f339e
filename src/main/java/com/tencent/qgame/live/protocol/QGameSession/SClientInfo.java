/*
 * Carries client details under JCE tags 0 to 2 and 10 to 13, with tags 3 to 9 left unused.
 * Numbers, including the byte ip_type, are always written. Strings are written only when non-null.
 * readFrom requests each tag by number as optional, so the gap needs no special handling.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SClientInfo extends JceStruct
{

	public SClientInfo()
	{
	}

	/**
	 * Assigns each argument as given; null Strings are accepted and are later omitted by writeTo.
	 */
	public SClientInfo(long wid, String qua, String device_info,
			byte ip_type, int client_ipv4, int client_port, String client_ipv6)
	{
		this.wid = wid;
		this.qua = qua;
		this.device_info = device_info;
		this.ip_type = ip_type;
		this.client_ipv4 = client_ipv4;
		this.client_port = client_port;
		this.client_ipv6 = client_ipv6;
	}

	public long wid = 0;

	public String qua = "";

	public String device_info = "";

	public byte ip_type = 0;

	public int client_ipv4 = 0;

	public int client_port = 0;

	public String client_ipv6 = "";

	public void writeTo(JceOutputStream stream)
	{
		stream.write(wid, 0);
		if (qua != null)
		{
			stream.write(qua, 1);
		}
		if (device_info != null)
		{
			stream.write(device_info, 2);
		}
		// The tags jump from 2 to 10 here. readFrom uses the same numbers, so renumbering must be
		// done in both methods together.
		stream.write(ip_type, 10);
		stream.write(client_ipv4, 11);
		stream.write(client_port, 12);
		if (client_ipv6 != null)
		{
			stream.write(client_ipv6, 13);
		}
	}

	public void readFrom(JceInputStream stream)
	{
		wid = stream.read(wid, 0, false);
		qua = stream.readString(1, false);
		device_info = stream.readString(2, false);
		ip_type = stream.read(ip_type, 10, false);
		client_ipv4 = stream.read(client_ipv4, 11, false);
		client_port = stream.read(client_port, 12, false);
		client_ipv6 = stream.readString(13, false);
	}

}
