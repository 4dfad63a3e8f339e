/*
 * Models six terminal kinds as an enum-like class, using the same pattern of registered constants
 * with value and name lookups. SAppInfo.terminal_type defaults to
 * EM_TERMINAL_TYPE_DAFAULT.value(), which is 0.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

public final class ETerminalType implements Serializable
{
	public static final int _EM_TERMINAL_TYPE_DAFAULT = 0;

	public static final int _EM_TERMINAL_TYPE_NATIVE = 1;

	public static final int _EM_TERMINAL_TYPE_WEB = 2;

	public static final int _EM_TERMINAL_TYPE_PLUGIN = 3;

	public static final int _EM_TERMINAL_TYPE_H5 = 4;

	public static final int _EM_TERMINAL_TYPE_PC = 5;

	// must be initialized before the constants below, whose constructors register into it
	private static ETerminalType[] __values = new ETerminalType[6];

	/**
	 * The first argument picks the array slot and the second is the wire value; here both run 0 to
	 * 5. The array length of 6 must match the number of constants. An extra constant would throw
	 * ArrayIndexOutOfBoundsException during class initialization, and a smaller count would leave
	 * a null slot that convert dereferences.
	 */
	public static final ETerminalType EM_TERMINAL_TYPE_DAFAULT = new ETerminalType(0,_EM_TERMINAL_TYPE_DAFAULT,"EM_TERMINAL_TYPE_DAFAULT");
	public static final ETerminalType EM_TERMINAL_TYPE_NATIVE = new ETerminalType(1,_EM_TERMINAL_TYPE_NATIVE,"EM_TERMINAL_TYPE_NATIVE");
	public static final ETerminalType EM_TERMINAL_TYPE_WEB = new ETerminalType(2,_EM_TERMINAL_TYPE_WEB,"EM_TERMINAL_TYPE_WEB");
	public static final ETerminalType EM_TERMINAL_TYPE_PLUGIN = new ETerminalType(3,_EM_TERMINAL_TYPE_PLUGIN,"EM_TERMINAL_TYPE_PLUGIN");
	public static final ETerminalType EM_TERMINAL_TYPE_H5 = new ETerminalType(4,_EM_TERMINAL_TYPE_H5,"EM_TERMINAL_TYPE_H5");
	public static final ETerminalType EM_TERMINAL_TYPE_PC = new ETerminalType(5,_EM_TERMINAL_TYPE_PC,"EM_TERMINAL_TYPE_PC");

	public int value()
	{
		return __value;
	}

	public static ETerminalType convert(int value)
	{
		for (int i = 0; i < __values.length; i++)
		{
			if (__values[i].value() == value)
			{
				return __values[i];
			}
		}
		assert false;

		return null;
	}

	/**
	 * Matches desc exactly against toString(), which is the constant's name and is case-sensitive.
	 * For example, "EM_TERMINAL_TYPE_WEB" returns the constant with value 2, while "web" or null
	 * matches nothing and falls through to the assert and null.
	 */
	public static ETerminalType convert(String desc)
	{
		for (int i = 0; i < __values.length; i++)
		{
			if (__values[i].toString().equals(desc))
			{
				return __values[i];
			}
		}
		assert false;

		return null;
	}

	public String toString()
	{
		return __T;
	}

	/**
	 * Being private, the constructor can be called only from this class, so the six static
	 * constants are the only instances that convert can ever return.
	 */
	private ETerminalType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();

	private int __value;
};
