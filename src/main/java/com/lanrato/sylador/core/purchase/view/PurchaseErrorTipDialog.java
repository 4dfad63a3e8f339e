/*
 * Builds and shows a one-button error dialog for the purchase flow. showDialog joins the data's
 * message and tip into one text and hands it, with the button label and type, to a new instance
 * whose show method builds a MaterialDialog.
 */
package com.lanrato.sylador.core.purchase.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.errortip.GooglePurchaseErrorMapper;
import com.lanrato.sylador.core.view.MaterialDialog;

/**
 * The purchase error tip: the error's message (and a tip under it) with a confirm button; when the
 * Play Store lacks a permission (GOOGLE_LACK_PERM) the button opens the Play Store to activate it.
 */
public class PurchaseErrorTipDialog {

    public enum Type {
        GENGERAL, GOOGLE_LACK_PERM
    }

    /** What the tip shows: message, its type, the button's text, a tip line, and the purchase flow's dialog type. */
    public static class ErrorTipData {
        public String message;
        /**
         * Defaults to the general type, so the button only dismisses unless a caller sets
         * GOOGLE_LACK_PERM.
         */
        public Type type = Type.GENGERAL;
        public String actionText;
        public String tip;
        public int flowType;
    }

    private final Activity activity;
    private final Type type;
    private String text;
    private String buttonText;

    public PurchaseErrorTipDialog(Activity activity, int flowType) {
        this(activity, flowType, Type.GENGERAL);
    }

    public PurchaseErrorTipDialog(Activity activity, int flowType, Type type) {
        this.activity = activity;
        this.type = type;
    }

    public PurchaseErrorTipDialog setText(String text) {
        this.text = text;
        return this;
    }

    public PurchaseErrorTipDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public static void showDialog(Activity activity, ErrorTipData data) {
        // A null or empty tip leaves the message alone; message "Payment failed" with tip "Try
        // again" becomes "Payment failed\nTry again".
        String text = StringUtils.isEmpty(data.tip) ? data.message : data.message + "\n" + data.tip;
        new PurchaseErrorTipDialog(activity, data.flowType, data.type).setText(text).setButtonText(data.actionText).show();
    }

    public void show() {
        // When CommonUtils rejects the activity, nothing is shown.
        if (!CommonUtils.isValidActivity(activity)) {
            return;
        }
        final MaterialDialog dialog = new MaterialDialog(activity);
        // A null or empty button text falls back to the confirm string resource.
        String confirm = StringUtils.isEmpty(buttonText) ? ResourceUtils.getString(activity, "a1_sdk_comfirm_text") : buttonText;
        // Taps outside the dialog do not close it.
        dialog.setMessage(text).setCanceledOnTouchOutside(false).setPositiveButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == Type.GOOGLE_LACK_PERM) {
                    // getLaunchIntentForPackage returns null when the Play Store is not installed
                    // or has no launcher entry; in that case the button only dismisses.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(GooglePurchaseErrorMapper.GOOGLE_PLAY_PACKAGE);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        });
        dialog.show();
    }
}
