/*
 * Stores and reads single typed values in one private SharedPreferences file, and on top of that
 * tracks whether the day of the month has changed. getParam and setParam pick the accessor from
 * the runtime class of the value or default. SaveCurrentDate and isToday use them under a
 * caller-given key prefix.
 */
package com.prirotor.hunter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

public class SharedPreferencesUtils {
	public static final String FILE_NAME = "com_tencent_kof_sputils";
	private static final String TAG = SharedPreferencesUtils.class.getSimpleName();

	/**
	 * 保存数据的方法，我们需要拿到sharedpreferences对象
	 * 
	 * @param context
	 * @param key
	 *            文件的key
	 * @param object
	 *            文件值的类型
	 */
	public static void setParam(Context context, String key, Object object) {

		// The simple class name selects the put method; a value of any other type, such as a
		// Double, writes nothing, though the empty edit is still committed.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}

		editor.commit();
	}

	/**
	 * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
	 * 
	 * @param context
	 * @param key
	 * @param defaultObject
	 */
	public static Object getParam(Context context, String key,
			Object defaultObject) {
		Object object = null;
		try {
			// The default's class decides which getter runs; a null default, or a stored value of
			// a different type, throws inside the try and the method returns null, as it also does
			// for an unsupported default type.
			String type = defaultObject.getClass().getSimpleName();
			SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
					Context.MODE_PRIVATE);


			if ("String".equals(type)) {
				object = (String) sp.getString(key, (String) defaultObject);
			} else if ("Integer".equals(type)) {
				object = (Integer) sp.getInt(key, (Integer) defaultObject);
			} else if ("Boolean".equals(type)) {
				object = (Boolean) sp.getBoolean(key, (Boolean) defaultObject);
			} else if ("Float".equals(type)) {
				object = (Float) sp.getFloat(key, (Float) defaultObject);
			} else if ("Long".equals(type)) {
				object = (Long) sp.getLong(key, (Long) defaultObject);
			}
		} catch (Exception e) {
		}
		return object;

	}

	/**
	 * 保存当前日期
	 * @param context
	 */
	public static void SaveCurrentDate(Context context, String strTag) {
		Time time = new Time();
		time.setToNow();
		// Only the day of the month is kept, as a string under strTag plus "currentDate".
		setParam(context, strTag + "currentDate", time.monthDay + "");
	}

	//是否是现在时间,用来记录日期是否发生变化
	public static boolean isToday(Context context, String strTag) {
		boolean result = false;
		Time time = new Time();
		Object o = SharedPreferencesUtils.getParam(context, strTag+"currentDate", "");
		String saveCurrentDate = o == null ? "" : (String) o;
		if (saveCurrentDate != "") {
			LogUtils.d(TAG, "当前日起 = " + saveCurrentDate);
			int mDay = Integer.valueOf(saveCurrentDate);
			time.setToNow();
			int day = time.monthDay;
			SaveCurrentDate(context, strTag);
			// The stored day is refreshed before this comparison, so the next call compares
			// against today; only the day number is compared, so a stored "14" also matches the
			// 14th of a later month.
			if (mDay == day) {
				result = true;
			}
		}else{
			SaveCurrentDate(context, strTag);
		}
		return result;
	}

}
