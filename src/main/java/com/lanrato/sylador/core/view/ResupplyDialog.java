/*
 * Wraps a MaterialDialog with a title, a message and confirm and cancel buttons, and reports the
 * user's choice to a DialogCallback. The constructor builds the dialog and wires both buttons in
 * initView. After that, show, dismiss and setCanceledOnTouchOutside pass through to the wrapped
 * dialog.
 */
package com.lanrato.sylador.core.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.core.callback.DialogCallback;

public class ResupplyDialog {

    public static final String TAG = "ResupplyDialog";

    private MaterialDialog mDialog;

    private DialogCallback mListener;

    private Activity mActivity;
    private String mTitle;
    private String mContent;
    private String mConfirmText;
    private String mCancelText;

    public ResupplyDialog(Activity activity, String title, String mContent, String mConfirmText,
            String mCancelText, DialogCallback listener) {
        mActivity = activity;
        this.mTitle = title;
        this.mContent = mContent;
        this.mConfirmText = mConfirmText;
        this.mCancelText = mCancelText;
        this.mListener = listener;

        mDialog = new MaterialDialog(activity);
        initView(activity, title, mContent, mConfirmText, mCancelText, listener);

    }

    private void initView(final Activity mActivity, String title, String mContent,
            String mConfirmText, String mCancelText, final DialogCallback listener) {

        if (mDialog == null) {
            mDialog = new MaterialDialog(mActivity);
        }

        // The setters are chained, each returning the dialog. The confirm button maps to onConfirm
        // and the cancel button to onCancel.
        mDialog.setTitle(title).setMessage(mContent)
                .setPositiveButton(mConfirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, so the callback can
                        // open another dialog without this one still on screen.
                        mDialog.dismiss();
                        // With a null listener the button only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).setNegativeButton(mCancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    public void setCanceledOnTouchOutside(boolean isSet) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isSet);
        }
    }

    public void show() {
        // The show is skipped when CommonUtils.isValidActivity rejects the activity given to the
        // constructor.
        if (mDialog != null && CommonUtils.isValidActivity(mActivity)) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
