/*
 * Sends commands to the Lua layer through LuaCmdUtil, always passing the current GameActivity
 * instance as the host, either with a JSON parameter object or with the request id alone.
 */
package com.prirotor.abroad.manager.lua;

import com.google.gson.JsonObject;
import com.tencent.tmgp.kof.GameActivity;
import com.prirotor.hunter.util.LuaCmdUtil;

/**
 * lua调用接口，调用lua层的回调接口
 * 
 */
public class LuaCommand {
	/**
	 * 向lua层发送带参数的命令
	 * 
	 * @param requestId
	 * @param requestValues
	 *            请求参数
	 */
	public static void executeWithParams(final String requestId,
			final JsonObject requestValues) {
		LuaCmdUtil.getInstance().execute(GameActivity.getInstance(), requestId,
				requestValues);
	}

	/**
	 * 向lua层发送命令
	 * 
	 * @param requestId
	 */
	public static void execute(final String requestId) {
		LuaCmdUtil.getInstance().execute(GameActivity.getInstance(), requestId);
	}
}
