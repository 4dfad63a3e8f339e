/*
 * Describes one chat message shown as a bullet comment: sender, id, text, send time, type, gift
 * color, a scene mask and extra key-value pairs, with a toString for logging.
 */
package com.tencent.qgame.live.data.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Map;

/**
 * 弹幕使用的聊天的数据格式
 */
public class VideoDanmaku implements Serializable {
	//----------start------------场景
	public static final long SCENE_ALL = 0;
	/**
	 * Each scene is a distinct single bit, bits 0 to 11, so scenes can be ORed into the long scene
	 * field; e.g. APP_NORMAL_LIVE | SHARE_NORMAL_LIVE = 1 | 16 = 17, while SCENE_ALL is 0 and sets
	 * no bit.
	 */
	public static final long SCENE_APP_NORMAL_LIVE = 1<<0;
	public static final long SCENSE_APP_NORMAL_RECORD = 1<<1;
	public static final long SCENSE_APP_RACE_LIVE = 1<<2;
	public static final long SCENSE_APP_RACE_RECORD = 1<<3;

	public static final long SCENSE_SHARE_NORMAL_LIVE = 1<<4;
	public static final long SCENSE_SHARE_NORMAL_RECORD = 1<<5;
	public static final long SCENSE_SHARE_RACE_LIVE = 1<<6;
	public static final long SCENSE_SHARE_RACE_RECORD = 1<<7;

	/**
	 * Note the order: outer admin is bit 8 (256) and inner admin is bit 9 (512).
	 */
	public static final long SCENES_INNER_ADMIN = 1<<9;
	public static final long SCENES_OUTER_ADMIN = 1<<8;
	public static final long SCENES_GAME_SDK = 1<<10;
	public static final long SCENES_LIVE_ASSISTANT = 1<<11;
	//----------end------------场景

	//------------start----------消息类型
	//用户普通聊天消息
	public static final int MESSAGE_TYPE_NORMAL = 0x0;

	//系统消息
	public static final int MESSAGE_TYPE_SYSTEM = 0x1;

	//主播消息
	public static final int MESSAGE_TYPE_ANCHOR = 0x2;

	//房管消息
	public static final int MESSAGE_TYPE_ROOM_MANAGER = 0x3;

	//超级管理员消息
	public static final int MESSAGE_TYPE_SUPER_MANAGER = 0x5;

	//警告消息
	public static final int MESSAGE_TYPE_WARN = 0x80000000;

	//用户vip聊天消息
	public static final int MESSAGE_TYPE_TYPE_VIP = 0x14;

	//送礼消息
	public static final int MESSAGE_TYPE_GIFT = 0x7;
	//欢迎消息
	public static final int MESSAGE_TYPE_WELCOME = 0x8;

	//-----------end-----------消息类型

	public Map<String,String> extMap;
	public long uid;                   //发言人的uid
	public String nick;                //发言人的名字
	public String msgId;               //消息Id
	public String msgContent;          //消息内容
	public long msgTime;               //消息发送的时间
	/**
	 * The MESSAGE_TYPE codes are plain values, not bits; WARN, 0x80000000, is Integer.MIN_VALUE,
	 * -2147483648, as an int.
	 */
	public int msgType;          //消息类型
	/**
	 * Default is opaque ARGB 0xFFFFCB59, a negative int, so toString prints it as -13479.
	 */
	public int giftColor = Color.rgb(0xff, 0xcb, 0x59); //送礼物的消息背景色
	public long scene;      //消息场景类型

	/**
	 * Returns the raw msgTime as decimal digits, e.g. 1500 gives "1500"; no date formatting is
	 * applied.
	 */
	public String msgTime2String() {
		return Long.toString(this.msgTime);
	}
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VideoDanmaku{");
		sb.append("extMap=").append(extMap);
		sb.append(", uid=").append(uid);
		sb.append(", nick='").append(nick).append('\'');
		sb.append(", msgId='").append(msgId).append('\'');
		sb.append(", msgContent='").append(msgContent).append('\'');
		sb.append(", msgTime=").append(msgTime);
		sb.append(", msgType=").append(msgType);
		sb.append(", giftColor=").append(giftColor);
		sb.append(", scene=").append(scene);
		sb.append('}');
		return sb.toString();
	}
}
