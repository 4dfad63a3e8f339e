/*
 * Models a fixed set of three login kinds as an enum-like class. Each constant carries an int wire
 * value and a name, and its constructor registers it in the static __values array. The convert
 * methods search that array by value or by name. Structs such as SUidSession keep only the int
 * from value().
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

public final class ELoginType implements Serializable
{
	public static final int _EM_LOGIN_TYPE_NONE = 0;

	public static final int _EM_LOGIN_TYPE_QQ = 1;

	public static final int _EM_LOGIN_TYPE_WX = 2;

	// must be initialized before the constants below, whose constructors register into it
	private static ELoginType[] __values = new ELoginType[3];

	public static final ELoginType EM_LOGIN_TYPE_NONE = new ELoginType(0,_EM_LOGIN_TYPE_NONE,"EM_LOGIN_TYPE_NONE");
	public static final ELoginType EM_LOGIN_TYPE_QQ = new ELoginType(1,_EM_LOGIN_TYPE_QQ,"EM_LOGIN_TYPE_QQ");
	public static final ELoginType EM_LOGIN_TYPE_WX = new ELoginType(2,_EM_LOGIN_TYPE_WX,"EM_LOGIN_TYPE_WX");

	public int value()
	{
		return __value;
	}

	/**
	 * Scans the slots linearly and matches on value(), not on the array index. An unknown number
	 * reaches assert false, which throws only when assertions are enabled; otherwise the method
	 * returns null.
	 */
	public static ELoginType convert(int value)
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

	public static ELoginType convert(String desc)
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

	private ELoginType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();

	private int __value;
};
