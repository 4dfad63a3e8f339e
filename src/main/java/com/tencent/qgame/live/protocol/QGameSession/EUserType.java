/*
 * Models six user kinds as an enum-like class. Each constant pairs an int wire value with its name
 * and is stored in __values when it is constructed. convert maps an int or a name back to the
 * shared constant. SUidSession.user_type stores the int form and defaults to
 * EM_USER_TYPE_REG.value(), which is 0.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

public final class EUserType implements Serializable
{
	public static final int _EM_USER_TYPE_REG = 0;

	public static final int _EM_USER_TYPE_VISITOR = 1;

	public static final int _EM_USER_TYPE_WXOA = 2;

	public static final int _EM_USER_TYPE_MQQ = 3;

	public static final int _EM_USER_TYPE_SDK = 4;

	public static final int _EM_USER_TYPE_ASSISTANT = 5;

	// must be initialized before the constants below, whose constructors register into it
	private static EUserType[] __values = new EUserType[6];

	/**
	 * Each constant's slot index equals its wire value. However, lookups do not rely on this,
	 * because convert compares value() entry by entry.
	 */
	public static final EUserType EM_USER_TYPE_REG = new EUserType(0,_EM_USER_TYPE_REG,"EM_USER_TYPE_REG");
	public static final EUserType EM_USER_TYPE_VISITOR = new EUserType(1,_EM_USER_TYPE_VISITOR,"EM_USER_TYPE_VISITOR");
	public static final EUserType EM_USER_TYPE_WXOA = new EUserType(2,_EM_USER_TYPE_WXOA,"EM_USER_TYPE_WXOA");
	public static final EUserType EM_USER_TYPE_MQQ = new EUserType(3,_EM_USER_TYPE_MQQ,"EM_USER_TYPE_MQQ");
	public static final EUserType EM_USER_TYPE_SDK = new EUserType(4,_EM_USER_TYPE_SDK,"EM_USER_TYPE_SDK");
	public static final EUserType EM_USER_TYPE_ASSISTANT = new EUserType(5,_EM_USER_TYPE_ASSISTANT,"EM_USER_TYPE_ASSISTANT");

	public int value()
	{
		return __value;
	}

	/**
	 * Example: convert(3) checks slots 0 through 3 and returns EM_USER_TYPE_MQQ. convert(9) checks
	 * all six slots, finds no match, and returns null when assertions are off.
	 */
	public static EUserType convert(int value)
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

	public static EUserType convert(String desc)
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

	/**
	 * Returns the exact name passed at construction; convert(String) depends on this to find a
	 * constant by name.
	 */
	public String toString()
	{
		return __T;
	}

	private EUserType(int index, int value, String desc)
	{
		__T = desc;
		__value = value;
		__values[index] = this;
	}

	private String __T = new String();

	private int __value;
};
