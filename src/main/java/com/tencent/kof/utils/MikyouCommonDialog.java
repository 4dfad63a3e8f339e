/*
 * Holds the settings for a reusable CustomDialog: the constructors and setters store a title,
 * button texts, flags and either a message or a custom view. showDialog builds the dialog from
 * them on its first call and caches it. Later calls show that same instance, so settings changed
 * after the first show are not applied. Each of the three buttons dismisses the dialog and then
 * passes the click on to the registered OnDialogListener.
 */
package com.tencent.kof.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.prirotor.hunter.util.LogUtils;

/**
 * 自定义可复用dialog
 *
 */
public class MikyouCommonDialog {
    private final static String TAG = "MikyouCommonDialog";
    private Context context;
    private String positiveText;
    private String negativeText;
    private String closeText;
    private String dialogTitle;
    private String dialogMessage;
    private View dialogView;
    /**
     * Both no-show flags default to true and are passed to the builder unchanged.
     */
    private boolean isNoShowNegative = true;
    private int customeLayoutId;
    private boolean isNoShowClose = true;
    /**
     * Passed to the static CustomDialog.setResponBack, so it is set on the class, not on one
     * builder.
     */
    private boolean isResponBack = false;
    /**
     * Built on the first showDialog and reused after that; it stays null if building threw.
     */
    private CustomDialog mDialog = null;

    /**
     * May stay null; each button handler checks it before forwarding the click.
     */
    private OnDialogListener listener;

    public MikyouCommonDialog(Context context) {
        this.context = context;
    }

    /**
     * @param context
     * @param customeLayoutId        自定义的view
     * @param dialogTitle
     * @param positiveText
     * @param negativeText
     * @param closeText              关闭按钮文本
     */
    public MikyouCommonDialog(Context context, int customeLayoutId, String dialogTitle, String positiveText,
                              String negativeText, String closeText) {
        // The layout is inflated once, here; setting customeLayoutId later does not inflate it
        // again.
        this.context = context;
        this.customeLayoutId = customeLayoutId;
        this.dialogTitle = dialogTitle;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.closeText = closeText;
        this.dialogView = View.inflate(context, customeLayoutId, null);
    }

    /**
     * @param context
     * @param dialogMessage        需要显示的textView内容，无需设置view
     * @param dialogTitle
     * @param positiveText
     * @param negativeText
     * @param closeText            关闭按钮文本
     */
    public MikyouCommonDialog(Context context, String dialogMessage, String dialogTitle, String positiveText,
                              String negativeText, String closeText) {
        // No view is inflated, so listeners receive a null view unless setDialogView is called.
        this.context = context;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.closeText = closeText;
    }

    public View getDialogView() {
        return dialogView;
    }

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    public boolean isNoShowNegative() {
        return isNoShowNegative;
    }

    public void setNoShowNegative(boolean isNoShowNegative) {
        this.isNoShowNegative = isNoShowNegative;
    }

    public boolean isNoShowClose() {
        return isNoShowClose;
    }

    public void setNoShowClose(boolean isNoShowClose) {
        this.isNoShowClose = isNoShowClose;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public int getCustomeLayoutId() {
        return customeLayoutId;
    }

    public void setCustomeLayoutId(int customeLayoutId) {
        this.customeLayoutId = customeLayoutId;
    }

    public boolean isResponBack() {
        return isResponBack;
    }

    /**
     * 是否响应back键，默认不响应
     *
     * @param isResponBack
     */
    public void setResponBack(boolean isResponBack) {
        this.isResponBack = isResponBack;
    }

    /**
     * A non-null dialogMessage wins, so when both a message and a view are set only the message
     * reaches the builder. Any exception is logged and swallowed; if creation failed, mDialog
     * stays null and the next call tries again.
     */
    public void showDialog() {
        CustomDialog.Builder builder;
        try {
            if (mDialog == null) {
                builder = new CustomDialog.Builder(context);
                builder.setTitle(dialogTitle);
                builder.setNoShowNegative(isNoShowNegative);
                builder.setNoShowClose(isNoShowClose);
                CustomDialog.setResponBack(isResponBack);
                if (dialogMessage != null) {
                    builder.setMessage(dialogMessage);
                } else {
                    builder.setContentView(dialogView);
                }
                builder.setPositiveButton(positiveText,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the listener runs, and the
                                // builder's which value is passed on as position.
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.dialogPositiveListener(dialogView, dialog, which);
                                }
                            }
                        }).setNegativeButton(negativeText,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.dialogNegativeListener(dialogView, dialog, which);
                                }
                            }
                        }).setCloseButton(closeText, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.dialogCloseListener(dialogView, dialog, which);
                        }
                    }
                });
                if (builder != null) {
                    mDialog = builder.createDialog();
                }
            }
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "showDialog", e);
        }
    }

    /**
     * Hides the dialog but keeps mDialog, so a later showDialog shows the same instance again.
     */
    public void hideDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }


    public interface OnDialogListener {
        void dialogPositiveListener(View view, DialogInterface dialog, int position);

        void dialogNegativeListener(View view, DialogInterface dialog, int position);

        void dialogCloseListener(View view, DialogInterface dialog, int position);
    }

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public MikyouCommonDialog setOnDiaLogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

}
