/*
 * Carries app details (version, platform, an extension string map, terminal kind and ids) through
 * the JCE tagged format under tags 0 to 6. writeTo always emits the three ints and skips null
 * strings and a null map. readFrom reads the same tags as optional, and it uses the static
 * cache_ext_info map as the template that lets the stream decode tag 3.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SAppInfo extends JceStruct
{

	public SAppInfo()
	{
	}

	public SAppInfo(long version_code, String version_name, int platform,
					  Map<String, String> ext_info, String imei, int terminal_type,
					  String egame_id)
	{
		this.version_code = version_code;
		this.version_name = version_name;
		this.platform = platform;
		this.ext_info = ext_info;
		this.imei = imei;
		this.terminal_type = terminal_type;
		this.egame_id = egame_id;
	}

	public long version_code = 0;

	public String version_name = "";

	public int platform = 0;

	/**
	 * Starts as null, unlike the String fields, so a default instance writes no tag 3.
	 */
	public Map<String, String> ext_info = null;

	public String imei = "";

	/**
	 * Stored as a plain int rather than an ETerminalType. ETerminalType.convert(int) turns it back
	 * into a constant.
	 */
	public int terminal_type = ETerminalType.EM_TERMINAL_TYPE_DAFAULT.value();

	public String egame_id = "";

	/**
	 * This shared static map is passed to stream.read as the shape for tag 3. It is not where the
	 * decoded entries are meant to be kept.
	 */
	static Map<String, String> cache_ext_info = new HashMap<String, String>();

	static int cache_terminal_type;

	static
	{
		// template entry that tells the decoder the map's key and value types
		cache_ext_info.put("", "");
		cache_terminal_type = 0;
	}

	public void writeTo(JceOutputStream stream)
	{
		stream.write(version_code, 0);
		if (version_name != null)
		{
			stream.write(version_name, 1);
		}
		stream.write(platform, 2);
		if (ext_info != null)
		{
			stream.write(ext_info, 3);
		}
		if (imei != null)
		{
			stream.write(imei, 4);
		}
		stream.write(terminal_type, 5);
		if (egame_id != null)
		{
			stream.write(egame_id, 6);
		}
	}

	@SuppressWarnings("unchecked")
	public void readFrom(JceInputStream stream)
	{
		version_code = stream.read(version_code, 0, false);
		version_name = stream.readString(1, false);
		platform = stream.read(platform, 2, false);
		// The cast is unchecked because read returns the value typed only by the template, which
		// is why the method carries @SuppressWarnings.
		ext_info = (Map<String, String>) stream.read(cache_ext_info, 3, false);
		imei = stream.readString(4, false);
		terminal_type = stream.read(terminal_type, 5, false);
		egame_id = stream.readString(6, false);
	}

}
