/*
 * Inspects an incoming launch Intent for a deep link. It records both the link text and a numeric
 * source flag in AccountManager. The link text is stored whenever the intent carries data, whether
 * or not a source is recognised.
 */
package com.lanrato.sylador.core.controler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.lanrato.sylador.core.model.AccountManager;

public class IntentRequest {

    private Context mContext;

    public IntentRequest(Context context) {
        this.mContext = context;
    }

    /**
     * 处理外部传入Intent中的deeplink,记录链接及其来源
     * @param intent
     */
    public void handleInboundIntent(Intent intent){

        // The App Links target is resolved first because, below, it takes priority over the
        // URL-based checks.
        Uri getUri = AppLinks.getTargetUrlFromInboundIntent(mContext,intent);
        if(intent != null){
            Uri uri = intent.getData();
            if(uri != null){
                AccountManager.getInstance().setDeepLinkURL(uri.toString());
            }
        }

        // Priority order: an App Links target gives flag 1, a URL containing google gives 2, and
        // one containing line gives 3. With none of these the stored flag is left unchanged. A URL
        // containing both words gets 2, because google is tested first.
        if(getUri != null){
            AccountManager.getInstance().setDeeplinkFlag(1);
        }else if(isGoogleDeepLink(intent)){
            AccountManager.getInstance().setDeeplinkFlag(2);
        }else if(isLineDeepLink(intent)){
            AccountManager.getInstance().setDeeplinkFlag(3);
        }
    }

    /**
     * 是否是谷歌的deeplink
     * @param intent
     * @return
     */
    private boolean isGoogleDeepLink(Intent intent){
        boolean isGoogleDeepLink = false;
         Uri uri = intent.getData();
        if(uri != null){
            String urlStr = uri.toString();
            // Plain substring test on the whole URL, so the word counts anywhere, including the
            // query string.
            if(urlStr.contains("google")){
                isGoogleDeepLink = true;
            }
        }
        return isGoogleDeepLink;
    }

    /**
     * 是否是Line的deeplink
     * @param intent
     * @return
     */
    private boolean isLineDeepLink(Intent intent){
        boolean isLineDeepLink = false;
        Uri uri = intent.getData();
        if(uri != null){
            String urlStr = uri.toString();
            // Substring match, so any URL containing line counts as Line, even one whose path
            // holds a word like online.
            if(urlStr.contains("line")){
                isLineDeepLink = true;
            }
        }
        return isLineDeepLink;
    }
}
