/*
 * Holds the app's custom permission name as a string constant.
 */
package com.tencent.kof;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.gm99.qh.permission.C2D_MESSAGE";
	}
}
