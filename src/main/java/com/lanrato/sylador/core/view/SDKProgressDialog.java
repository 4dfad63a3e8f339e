/*
 * Progress dialog that cannot be cancelled. Its content is the layout named
 * r1_sdk_dialog_progress, looked up by name when the dialog is created. showDialog shows it only
 * if CommonUtils.isValidActivity accepts the activity; hideDialog dismisses it only while it is
 * showing.
 */
package com.lanrato.sylador.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;

public class SDKProgressDialog extends BaseDialog {
    private static final String TAG = "SDKProgressDialog";

    private Activity mActivity;

    public SDKProgressDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do not close it; only hideDialog or dismiss do.
        this.setCancelable(false);
        setContentView(
                LayoutInflater.from(mActivity).inflate(
                        ResourceUtils.getLayoutId(mActivity, "r1_sdk_dialog_progress"), null));
    }

    public void hideDialog() {
        // The isShowing check lets hideDialog be called when the dialog is already hidden.
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    public void showDialog() {
        if (CommonUtils.isValidActivity(mActivity)) {
            this.show();
        }
    }

}
