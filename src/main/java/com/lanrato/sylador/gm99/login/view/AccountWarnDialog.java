/*
 * Shows a dialog holding a single padded text view with the localized ban message, filled with the
 * start date given to the constructor. The view is built in onCreate, so both fields must be set
 * before the dialog is shown, and tapping outside closes it.
 */
package com.lanrato.sylador.gm99.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.view.BaseDialog;

/**
 * Tells the player that the account is banned, and since when.
 */
public class AccountWarnDialog extends BaseDialog {
    private final Activity activity;
    private final String banStartDate;

    public AccountWarnDialog(Activity activity, String banStartDate) {
        super(activity);
        this.activity = activity;
        this.banStartDate = banStartDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(activity);
        // 16 dp in pixels, cut to an int: density 2.0 gives 32 px, density 1.5 gives 24.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        // The string resource is looked up by name at run time, and banStartDate fills its format
        // argument.
        message.setText(activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_account_ban_text"), banStartDate));
        setContentView(message);
        setCanceledOnTouchOutside(true);
    }
}
