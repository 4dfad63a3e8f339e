/*
 * Read-only share payload parsed from a JSON object: title, link, thumbnail link and body text,
 * each an empty string when its key is missing.
 */
package com.lanrato.sylador.core.facebook.social.model;

import org.json.JSONObject;

/**
 * 与社交分享相关实体类
 */
public class ShareContent {
    private String title;           // 标题
    private String link;            // 分享链接
    private String thumb;           // 分享图片链接
    private String description;     // 正文

    /**
     * The presenter's share paths read from this object: Facebook uses all four fields, while Line
     * uses only description and link.
     */
    public ShareContent(JSONObject jsonObj) {
        title = jsonObj.optString("TITLE");
        link = jsonObj.optString("LINK");
        thumb = jsonObj.optString("THUMB");
        description = jsonObj.optString("DESCRIPTION");
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }
}
