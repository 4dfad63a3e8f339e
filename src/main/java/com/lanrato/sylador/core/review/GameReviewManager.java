/*
 * Shows a one-time review prompt. setSDKReviewConfig stores the server config in the singleton,
 * and setReviewDialogListener stores the handler for the button. checkShowReviewDialog, called on
 * game events, shows the dialog only when the event matches and the SharedPreferences flag is
 * unset. The flag is written before the dialog appears, so the prompt does not come back whatever
 * the player does with it.
 */
package com.lanrato.sylador.core.review;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.view.MaterialDialog;

import org.json.JSONObject;

/**
 * Asks the player once to review the game, when the game event the server's "appScore" config names
 * happens (with its value, when one is given): the dialog's button opens the review page through
 * the listener.
 */
public class GameReviewManager {
    private static final String SP_STORAGE = "SYLADOR_REVIEW_SP_STORAGE";
    private static final String KEY_SHOWN = "PREF_REVIEW_SHOWN";
    private static final GameReviewManager INSTANCE = new GameReviewManager();

    public interface ReviewDialogListener {
        void openBrowserWithSession(Activity activity, String url);
    }

    /**
     * Null until setSDKReviewConfig runs; while it is null, no dialog is shown.
     */
    private JSONObject config;
    private ReviewDialogListener listener;

    public static GameReviewManager getInstance() {
        return INSTANCE;
    }

    /** The config: "event", "value" (optional), "url", "title", "content", "button". */
    public void setSDKReviewConfig(Context context, JSONObject config) {
        this.config = config;
    }

    public void setReviewDialogListener(ReviewDialogListener listener) {
        this.listener = listener;
    }

    public void checkShowReviewDialog(final Activity activity, String eventName, String eventValue) {
        // optString gives "" for a missing key, so a config without "event" matches no non-empty
        // event name.
        if (config == null || !CommonUtils.isValidActivity(activity)
                || !config.optString("event").equals(eventName)
                || ApplicationPrefUtils.getBoolean(activity, SP_STORAGE, KEY_SHOWN, false)) {
            return;
        }
        String value = config.optString("value");
        // An empty value matches any event value; otherwise the values must be equal. For example,
        // value "10" shows the dialog for eventValue "10" but not for "9".
        if (!value.isEmpty() && !value.equals(eventValue)) {
            return;
        }
        ApplicationPrefUtils.setBoolean(activity, SP_STORAGE, KEY_SHOWN, true);
        final String url = config.optString("url");
        new MaterialDialog(activity)
                .setTitle(config.optString("title"))
                .setMessage(config.optString("content"))
                .setPositiveButton(config.optString("button"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the dialog opened
                        // is still used; with no listener, the button opens nothing.
                        if (listener != null) {
                            listener.openBrowserWithSession(activity, url);
                        }
                    }
                })
                .show();
    }
}
