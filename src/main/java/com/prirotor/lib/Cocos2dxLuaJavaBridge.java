package com.prirotor.lib;

/**
 * Calls into the engine's Lua: a Lua function the scripts registered, by its id.
 */
public class Cocos2dxLuaJavaBridge {

    public static native int callLuaFunctionWithString(int luaFunctionId, String value);

    public static native int releaseLuaFunction(int luaFunctionId);
}
