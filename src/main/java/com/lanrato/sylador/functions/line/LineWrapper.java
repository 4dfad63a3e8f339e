package com.lanrato.sylador.functions.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Share to the LINE app: opens LINE's text-message share with the text and link. LINE gives no
 * result back, so a started share counts as success; without the LINE app it fails.
 */
public class LineWrapper {
    private static final String LINE_PACKAGE = "jp.naver.line.android";
    private static final String LINE_SHARE_URL = "https://line.me/R/msg/text/?";
    private static LineWrapper sInstance;

    public static synchronized LineWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new LineWrapper();
        }
        return sInstance;
    }

    public void lineShare(Activity activity, String text, String link, LineCallback<Boolean> callback) {
        if (activity.getPackageManager().getLaunchIntentForPackage(LINE_PACKAGE) == null) {
            callback.onFailed(-1, "LINE is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINE_SHARE_URL + Uri.encode(text + "\n" + link)));
        intent.setPackage(LINE_PACKAGE);
        activity.startActivity(intent);
        callback.onSuccess(true);
    }

    public interface LineCallback<T> {
        void onSuccess(T data);

        void onFailed(int errorCode, String errorMsg);

        void onCancel();
    }
}
