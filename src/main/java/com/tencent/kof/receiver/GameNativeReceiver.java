/*
 * Listens for the "action.native.message" broadcast and reads an integer type from the "broadcast"
 * extra (default -1) along with a serialized LuaMessage. Type 502 hands the message to LuaCmdUtil
 * as a Lua command, and type 503 passes the message text to the native layer. Other types and
 * other actions are ignored.
 */
package com.tencent.kof.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.tmgp.kof.fragment.GameFragment;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;

public class GameNativeReceiver extends BroadcastReceiver {
	
	private static final String TAG = "GameNativeReceiver";
	private GameFragment gameFragment;

	/**
	 * The public no-argument constructor lets the system create the receiver, and it leaves
	 * gameFragment null.
	 */
	public GameNativeReceiver() {
	}
	
	public GameNativeReceiver(GameFragment gameFragment) {
		this.gameFragment = gameFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action.native.message")) {
			int broadcast = intent.getIntExtra("broadcast", -1);
			LogUtils.d(TAG, "receive broadcast type : "+broadcast);
			LuaMessage luaMsg = (LuaMessage) intent.getSerializableExtra("luamessage");
			if(luaMsg != null)
				LogUtils.d(TAG,luaMsg.toString());
			switch (broadcast) {
			case 502: // Lua命令
				// Unlike the 503 case, luaMsg is passed on even when it is null, so handleLuaCmd
				// sees whatever the extra held.
				LuaCmdUtil.getInstance().handleLuaCmd(context, luaMsg);
				break;
			case 503: // 更新完成
				if(luaMsg != null){
					Natives.NativeUpdateSDKInfo(luaMsg.msg);
				}
				break;
			default:
				break;
			}
		}
	}

}
