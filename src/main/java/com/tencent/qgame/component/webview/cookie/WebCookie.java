/*
 * Simple cookie record whose toString renders it as a cookie string, with "/" in place of any
 * empty value, path or domain.
 */
package com.tencent.qgame.component.webview.cookie;

import android.text.TextUtils;

public class WebCookie{
    
    public String key = "";
    public String value = "";
    public String path = "";
    public String domain = "";
    
    public WebCookie(String key, String value, String path, String domain) {
        super();
        this.key = key;
        this.value = value;
        this.path = path;
        this.domain = domain;
    }
    
    @Override
    public String toString() {
        String c = "";
        // A null or empty key yields an empty string. For example, key "k", value "v", an empty
        // path and domain "a.com" give "k=v;PATH=/;DOMAIN=a.com;".
        if(!TextUtils.isEmpty(key)){
            c = c + key + "=" + (TextUtils.isEmpty(value) ? "/" : value);
            c = c + ";" + "PATH=" + (TextUtils.isEmpty(path) ? "/" : path);
            c = c + ";" + "DOMAIN=" + (TextUtils.isEmpty(domain) ? "/" : domain);
            c = c + ";";
        }
        return c;
    }

}
