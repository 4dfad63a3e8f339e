/*
 * Describes one downloadable asset, adding a display name, URL, download flag and target file name
 * to the fields inherited from PatchFileInfo. getUnzipTag hashes the inherited name and size once
 * and caches the result, so later name or size changes never refresh it.
 */
package com.prirotor.hunter.update.bean;

import com.prirotor.hunter.util.Md5Util;

import java.io.Serializable;

public class AssetsInfo  extends PatchFileInfo implements Serializable{

	private static final long serialVersionUID = 4202188412786144913L;
	
	
	private String showName = "";
	private String url;
	private boolean isdownload;
	private String downloadName ;
	private String unzipTag = "";
    
	public String getShowName() {
		return showName;
	}
	
	public void setShowName(String showName) {
		this.showName = showName;
	}
	
	public String getUnzipTag() {
		// Empty means not yet computed; name "a.zip" with size 100 hashes the text "a.zip100".
		if (unzipTag.length() == 0)
			unzipTag = Md5Util.getMD5s32(getName() + getSize());
		return unzipTag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public boolean isdownload() {
		return isdownload;
	}

	public void setIsdownload(boolean isdownload) {
		this.isdownload = isdownload;
	}

	
	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

}
