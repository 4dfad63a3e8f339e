/*
 * Read-only record, fixed by the constructor, of whether the APK was upgraded and the sizes of the
 * full package and the patch.
 */
package com.prirotor.hunter.update.bean;

import java.io.Serializable;

/**
 * 客户端升级包信息
 * 
 */
public class UpdateClientAPKInfo implements Serializable{

	private static final long serialVersionUID = -6184781428155323389L;
	
	private long newApkSize;		// 升级包大小
	private long patchSize;			// 差分包大小
	private boolean isUpdateApk;	// 是否升级了APK
	
	/**
	 * The flag comes first and the two sizes follow; there are no setters, so these values never
	 * change afterwards.
	 */
	public UpdateClientAPKInfo(boolean isUpdateAPk, long newApkSize, long patchSize) {
		this.newApkSize = newApkSize;
		this.patchSize = patchSize;
		this.isUpdateApk = isUpdateAPk;
	}

	public long getNewApkSize() {
		return newApkSize;
	}

	public long getPatchSize() {
		return patchSize;
	}

	public boolean isUpdateApk() {
		return this.isUpdateApk;
	}
	
	
}
