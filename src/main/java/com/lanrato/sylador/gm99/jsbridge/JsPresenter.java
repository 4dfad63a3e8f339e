/*
 * Carries out the requests that web pages send through the script bridge. It opens the FAQ, chat
 * pages and plain links in the external browser or the SDK's web view, shares links to Facebook,
 * and answers popup pages. The methods that reply take the page's JSON text, turn it into an
 * object with parse, and send the result through JsCallback.Listener.onFinished under the page's
 * "callback" name. initPopupInfo replies before it returns. fbShare replies later, from the share
 * callback, through answer.
 */
package com.lanrato.sylador.gm99.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.jsinterface.JsCallback;
import com.lanrato.sylador.core.presenter.IJSBusinessPresenter;
import com.lanrato.sylador.core.social.callback.SocialCallback;
import com.lanrato.sylador.core.social.manager.SocialManager;
import com.lanrato.sylador.core.social.model.ShareParams;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.lanrato.sylador.gm99.popup.Gm99PopupManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 用于处理JS脚本调用的具体业务
 */
public class JsPresenter extends IJSBusinessPresenter {

    /**
     * Log tag for this class's LogHelper calls.
     */
    public static final String TAG = "GM99JSPresenter";

    public void openFaqInBrowser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The FAQ URL is built with no extra parameters; when it comes back empty, nothing is
        // started.
        String url = GM99WebViewUtil.buildWebTypeUrl(activity, WebViewUtil.WebType.FAQ, null);
        LogHelper.i(TAG, "openFaqInBrowser the url = " + url);
        if (StringVerifyUtil.isNotEmpty(url)) {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    public void openChatInBrowser(Activity activity, String gameId, String serverId) {
        String url;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serverId", serverId);
        paramsMap.put("gameId", gameId);

        // The chat URL comes only from the AUTOCHAT web type, with no extra parameters passed to
        // the builder.
        url = GM99WebViewUtil.buildPassportUrl(activity, WebViewUtil.WebType.AUTOCHAT, null);
        WebViewUtil.openInBrowser(activity, url);
    }

    public void openVIPChatInBrowser(Activity activity, String gameId, String serverId) {
        String url;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serverId", serverId);

        url = GM99WebViewUtil.buildPassportUrl(activity, WebViewUtil.WebType.CHATVIP, null);
        WebViewUtil.openInBrowser(activity, url);
    }

    public void openBrowserWithURL(Activity activity, String url) {
        WebViewUtil.openInBrowser(activity, url);
    }

    /** Opens the link in the browser, or in the SDK's web view. */
    public void openLink(Activity activity, String url, boolean inBrowser) {
        // True sends the URL to the device browser; false opens it inside the SDK's own web view
        // through GM99WebViewUtil.
        if (inBrowser) {
            WebViewUtil.openInBrowser(activity, url);
        } else {
            GM99WebViewUtil.openUrl(activity, url);
        }
    }

    /** Shares the link ("link", "title", "description", "imageUrl") and answers {"code":1|0|-1,"postId"|"msg"}. */
    public void fbShare(Activity activity, String params, final JsCallback.Listener listener) {
        // parse never returns null, so missing keys read as "" and the page still gets an answer,
        // under callback name "" if it sent none.
        final JSONObject json = parse(params);
        ShareParams shareParams = new ShareParams();
        shareParams.link = json.optString("link");
        shareParams.title = json.optString("title");
        shareParams.description = json.optString("description");
        shareParams.imageUrl = json.optString("imageUrl");
        // A new SocialManager is set to Facebook for each share; exactly one of the callbacks
        // below answers the page, e.g. success sends {"code":1,"postId":<id>}.
        new SocialManager().setPlatform(PlatformInfo.Platform.FACEBOOK).share(activity, shareParams, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                answer(listener, json, 1, "postId", result.getString("postId"));
            }

            @Override
            public void onCancel() {
                // Cancelling answers code -1 with a fixed message, so the page can tell it apart
                // from a failure (0).
                answer(listener, json, -1, "msg", "user cancel");
            }

            @Override
            public void onFailure(int code, String msg) {
                answer(listener, json, 0, "msg", msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> data) {
                // Errors are answered like failures, code 0 with the message; the error code and
                // data map are dropped.
                onFailure(code, msg);
            }
        });
    }

    /** Answers the popup page with the popup configuration in force. */
    public void initPopupInfo(Activity activity, String params, JsCallback.Listener listener) {
        // Replies at once with the popup manager's current deliver configuration as the data
        // string.
        listener.onFinished(parse(params).optString("callback"), Gm99PopupManager.getInstance().getDeliverConfig());
    }

    /** The player chose not to see the popups ("popupIds", "event") for "days" days. */
    public void hideWindowWithinDays(Activity activity, String params) {
        JSONObject json = parse(params);
        // A missing "valid" counts as true and a missing "days" as 0; popupIds and event pass on
        // as raw strings, "" when absent.
        Gm99PopupManager.getInstance().hideWithinDays(activity, json.optBoolean("valid", true), json.optInt("days"),
                json.optString("popupIds"), json.optString("event"));
    }

    /**
     * Builds {"code":code, key:value}; a null value removes the key in org.json, so a failure with
     * a null msg sends just {"code":0}.
     */
    private static void answer(JsCallback.Listener listener, JSONObject params, int code, String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put(key, value);
        } catch (JSONException e) {
            // On a JSON error only a warning is logged, and the page still gets whatever was put
            // before it.
            LogHelper.w(TAG, "answer: " + e);
        }
        listener.onFinished(params.optString("callback"), data.toString());
    }

    private static JSONObject parse(String params) {
        try {
            // Null params read as an empty object rather than failing.
            return new JSONObject(params == null ? "{}" : params);
        } catch (JSONException e) {
            // Unreadable params are dropped without logging, so every option the caller reads
            // falls back to its default.
            return new JSONObject();
        }
    }
}
