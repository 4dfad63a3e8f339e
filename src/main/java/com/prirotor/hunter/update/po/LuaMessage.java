/*
 * Serializable message with an int type, a text, and extra info, where -1 and NONE_STR mark unset
 * fields; toString joins all three.
 */
package com.prirotor.hunter.update.po;

import android.text.TextUtils;

import java.io.Serializable;

public class LuaMessage implements Serializable{

	private static final long serialVersionUID = -1131899765017546649L;
	
	public static final int NONE_TYPE = -1;
	public static final String NONE_STR = "";
	
	public int type = NONE_TYPE;
	public String msg = NONE_STR; 
	public String extraInfo = NONE_STR;
	
	public LuaMessage() {
	
	}
	
	public LuaMessage(int type, String msg, String extraInfo) {
		this.type = type;
		this.msg = msg;
		// A null or empty extraInfo is stored as NONE_STR, so this constructor never leaves it
		// null, while msg is kept exactly as given.
		this.extraInfo = TextUtils.isEmpty(extraInfo) ? NONE_STR : extraInfo;
	}
	
	/**
	 * Leaves type at -1 and extraInfo at NONE_STR.
	 */
	public LuaMessage(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("LuaMessage type: ");
		result.append(type);
		result.append(" msg: ");
		result.append(msg);
		result.append(" extraInfo: ");
		result.append(extraInfo);
		return result.toString();
	}
}
