/*
 * Serializable holder for share data: title, description, target URL and image URL, plus fopenId,
 * which no constructor sets. Instances come from the web bridge, from a ShareContentInfo, or from
 * four explicit values.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.data.model.ShareContentInfo;

import java.io.Serializable;

public class ShareContent implements Serializable {

	public String title;
	public String description;
	public String targetUrl;
	public String imageUrl;
	public String fopenId;

	public ShareContent(){}

	/**
	 * Maps subtitle to description, channelUrl to targetUrl and portraitUrl to imageUrl; a null
	 * info leaves every field null.
	 */
	public ShareContent(ShareContentInfo info){
		if (info != null) {
			title = info.title;
			description = info.subtitle;
			targetUrl = info.channelUrl;
			imageUrl = info.portraitUrl;
		}
	}

	public ShareContent(String title, String description, String targetUrl, String imageUrl) {
		super();
		this.title = title;
		this.description = description;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
	}

}
