/*
 * Holds one report record of nineteen fields and converts it to and from the JCE tagged binary
 * format. writeTo emits each field under a fixed tag from 0 to 18, and readFrom asks for the same
 * tags, so the tag numbers are the contract between the two sides. If a tag is changed in only one
 * of the two methods, a round trip would put values into the wrong fields or drop them.
 */
package com.tencent.qgame.live.protocol.QGameReportDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SReportInfo extends JceStruct {

	public SReportInfo() {
	}

	/**
	 * Stores each argument as given, in parameter order; a null String is kept, and writeTo then
	 * leaves that tag out.
	 */
	public SReportInfo(int platform, long scenes, long aid, String appid,
			String pid, String vid, String rid, String lid, String match_id,
			String tid, String nid, String category_id, String gift_id,
			String url, String room_id, String page_id, String version,
			String open_id, long uin) {
		this.platform = platform;
		this.scenes = scenes;
		this.aid = aid;
		this.appid = appid;
		this.pid = pid;
		this.vid = vid;
		this.rid = rid;
		this.lid = lid;
		this.match_id = match_id;
		this.tid = tid;
		this.nid = nid;
		this.category_id = category_id;
		this.gift_id = gift_id;
		this.url = url;
		this.room_id = room_id;
		this.page_id = page_id;
		this.version = version;
		this.open_id = open_id;
		this.uin = uin;
	}

	public int platform = 0;

	public long scenes = 0;

	public long aid = 0;

	/**
	 * The String fields start as empty strings rather than null, so a record built with the
	 * no-argument constructor writes every one of the nineteen tags.
	 */
	public String appid = "";

	public String pid = "";

	public String vid = "";

	public String rid = "";

	public String lid = "";

	public String match_id = "";

	public String tid = "";

	public String nid = "";

	public String category_id = "";

	public String gift_id = "";

	public String url = "";

	public String room_id = "";

	public String page_id = "";

	public String version = "";

	public String open_id = "";

	public long uin = 0;

	/**
	 * The three numbers and uin are always written. Each String is written only when it is
	 * non-null, so a reader may find any of tags 3 to 17 missing.
	 */
	public void writeTo(JceOutputStream stream) {
		stream.write(platform, 0);
		stream.write(scenes, 1);
		stream.write(aid, 2);
		if (appid != null) {
			stream.write(appid, 3);
		}
		if (pid != null) {
			stream.write(pid, 4);
		}
		if (vid != null) {
			stream.write(vid, 5);
		}
		if (rid != null) {
			stream.write(rid, 6);
		}
		if (lid != null) {
			stream.write(lid, 7);
		}
		if (match_id != null) {
			stream.write(match_id, 8);
		}
		if (tid != null) {
			stream.write(tid, 9);
		}
		if (nid != null) {
			stream.write(nid, 10);
		}
		if (category_id != null) {
			stream.write(category_id, 11);
		}
		if (gift_id != null) {
			stream.write(gift_id, 12);
		}
		if (url != null) {
			stream.write(url, 13);
		}
		if (room_id != null) {
			stream.write(room_id, 14);
		}
		if (page_id != null) {
			stream.write(page_id, 15);
		}
		if (version != null) {
			stream.write(version, 16);
		}
		if (open_id != null) {
			stream.write(open_id, 17);
		}
		stream.write(uin, 18);
	}

	/**
	 * Every read passes false as its last argument, so each tag is optional and a missing one is
	 * not an error. The numeric reads also pass the field's current value in.
	 */
	public void readFrom(JceInputStream stream) {
		platform = stream.read(platform, 0, false);
		scenes = stream.read(scenes, 1, false);
		aid = stream.read(aid, 2, false);
		appid = stream.readString(3, false);
		pid = stream.readString(4, false);
		vid = stream.readString(5, false);
		rid = stream.readString(6, false);
		lid = stream.readString(7, false);
		match_id = stream.readString(8, false);
		tid = stream.readString(9, false);
		nid = stream.readString(10, false);
		category_id = stream.readString(11, false);
		gift_id = stream.readString(12, false);
		url = stream.readString(13, false);
		room_id = stream.readString(14, false);
		page_id = stream.readString(15, false);
		version = stream.readString(16, false);
		open_id = stream.readString(17, false);
		uin = stream.read(uin, 18, false);
	}

}
