/*
 * Serializable holder for a list of AssetsInfo entries together with a size and a version name.
 */
package com.prirotor.hunter.update.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AssetsData implements Serializable {
	
	private static final long serialVersionUID = 6235678620695090283L;
	private ArrayList<AssetsInfo> assetsList = new ArrayList<AssetsInfo>();
	/**
	 * Stays 0 until setSize is called.
	 */
	private long Size;
	private String versionName;
	
	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<AssetsInfo> getAssetsList() {
		return assetsList;
	}

	public void setAssetsList(ArrayList<AssetsInfo> assetsList) {
		this.assetsList = assetsList;
	}

	public long getSize() {
		return Size;
	}

	public void setSize(long size) {
		Size = size;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}		
	
}
