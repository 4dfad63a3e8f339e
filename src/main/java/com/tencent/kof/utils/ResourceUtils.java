/*
 * Turns resource names into Android resource IDs at runtime, with one method per resource type.
 * Each calls Resources.getIdentifier against the application's own package through the static
 * context in GameApplication, so that context must be set before any call.
 */
package com.tencent.kof.utils;

import com.tencent.tmgp.kof.GameApplication;

public class ResourceUtils {
	/**
	 * As with getIdentifier in general, the result is 0 when no layout has this name, so check for
	 * 0 before inflating.
	 */
	public static int getLayoutId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"layout", GameApplication.mContext.getPackageName());
	}

	public static int getStringId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"string", GameApplication.mContext.getPackageName());
	}

	public static int getDrawableId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"drawable", GameApplication.mContext.getPackageName());
	}

	public static int getMipMapId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"mipmap", GameApplication.mContext.getPackageName());
	}

	public static int getStyleId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"style", GameApplication.mContext.getPackageName());
	}

	/**
	 * Finds view IDs by name, so getId("title") gives the same value as R.id.title.
	 */
	public static int getId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name, "id",
				GameApplication.mContext.getPackageName());
	}

	public static int getColorId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"color", GameApplication.mContext.getPackageName());
	}

	/**
	 * The "array" type covers string-array, integer-array and typed array resources alike.
	 */
	public static int getArrayId(String name) {
		return GameApplication.mContext.getResources().getIdentifier(name,
				"array", GameApplication.mContext.getPackageName());
	}
}
