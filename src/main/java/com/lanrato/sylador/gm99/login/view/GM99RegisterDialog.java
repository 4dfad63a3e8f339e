/*
 * Account registration dialog with account, password and confirmation fields, an agreement toggle,
 * links to the terms and privacy pages, and a toggle for recording user info. bindViews makes this
 * dialog the click and text listener of its widgets, so onClick and afterTextChanged drive its
 * behaviour. Registration goes through the DialogHandler. On success the dialog closes, tells its
 * OnFinishedCallback with code 1 and forwards the result to the LOGIN callback. Toggling the
 * record option reports code 0 with an isRecord flag.
 */
package com.lanrato.sylador.gm99.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.callback.OnFinishedCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.dialog.handler.DialogHandler;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.view.IDialog;

import java.util.Map;

public class GM99RegisterDialog extends IDialog {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmInput;

    private ImageView agreeCheck;
    private TextView serviceText;
    private TextView privacyText;
    private Button registerButton;
    private ImageView recordIcon;
    private TextView recordInfoText;
    /**
     * Starts true to match agreeCheck being selected in bindViews; attemptRegister stops while it
     * is false.
     */
    private boolean agreed = true;
    private boolean recordChecked = true;
    /**
     * Gets code 0 with an isRecord Bundle when the record option toggles, and code 1 with null
     * after a successful registration.
     */
    private OnFinishedCallback listener;

    public GM99RegisterDialog(Context context, DialogHandler param, OnFinishedCallback iBSCallback) {
        super(context, param);
        this.listener = iBSCallback;
    }

    @Override
    public void afterTextChanged(Editable editable){
        String userName = this.accountInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString().trim();
        String confirmText = this.confirmInput.getText().toString().trim();
        boolean matches = StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(password) && StringUtils.isNotEmpty(confirmText);
        if (matches) {
            this.registerButton.setEnabled(true);
            registerButton.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "a1_orange")));
        } else {
            this.registerButton.setEnabled(false);
            registerButton.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "a1_gray")));
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden and focus cleared only when one of the fields holds focus, before
        // the window goes away.
        if (accountInput.hasFocus() || passwordInput.hasFocus() || confirmInput.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(confirmInput.getWindowToken(), 0);
            accountInput.clearFocus();
            passwordInput.clearFocus();
            confirmInput.clearFocus();
        }
        super.dismiss();
    }

    @Override
    public void initView() {
        // Widgets are bound and configured before the view becomes the dialog content; the window
        // animation style is set last.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "a1_sdk_dialog_register"), null);
        bindViews(view);
        setContentView(view);
        getWindow().setWindowAnimations(ResourceUtils.getStyleId(context, "a1_register_dialog_anim"));
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        // The clicked view is compared with each bound widget; any other view does nothing beyond
        // being tracked.
        if (view.equals(this.agreeCheck)) {
            agreed = !agreed;
            this.agreeCheck.setSelected(agreed);
        } else if (view.equals(this.serviceText)) {
            dialogHandler.openServiceTerms((Activity) context);
        } else if (view.equals(privacyText)) {
            dialogHandler.openPrivacyPolicy((Activity) context);
        } else if (view.equals(registerButton)) {
            // The context is cast to Activity for these calls, so the dialog has to be built with
            // an Activity context.
            attemptRegister((Activity) context);
        } else if (view.equals(recordIcon) || view.equals(recordInfoText)) {
            recordChecked = !recordChecked;
            recordIcon.setSelected(recordChecked);
            if (listener != null) {
                Bundle data = new Bundle();
                data.putBoolean("isRecord", recordChecked);
                listener.onFinished(0, data);
            }
        }
    }

    /**
     * Seeds the record toggle from the caller's stored choice before showing; it touches
     * recordIcon, so the views must already be bound by initView.
     */
    public void show(boolean recordUserInfo) {
        this.recordChecked = recordUserInfo;
        this.recordIcon.setSelected(recordChecked);
        super.show();
    }

    public void showToast(Activity activity, String msg) {
        ToastUtil.toastByData(activity, msg, 0x51);
    }

    private void bindViews(View root) {
        accountInput = (EditText) root.findViewById(ResourceUtils.getResourceId(context, "etRegisterAccount"));

        passwordInput = (EditText) root.findViewById(ResourceUtils.getResourceId(context, "etRegisterPassword"));
        // Password input type masks the text; the typeface is then reset to the default because
        // that input type switches the field to a monospace font.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTypeface(Typeface.DEFAULT);

        confirmInput = (EditText) root.findViewById(ResourceUtils.getResourceId(context, "etConfirmPassword"));
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput.setTypeface(Typeface.DEFAULT);

        agreeCheck = (ImageView) root.findViewById(ResourceUtils.getResourceId(context, "ivAgree"));

        serviceText = (TextView) root.findViewById(ResourceUtils.getResourceId(context, "tvService"));

        privacyText = (TextView) root.findViewById(ResourceUtils.getResourceId(context, "tvPrivacy"));

        registerButton = (Button) root.findViewById(ResourceUtils.getResourceId(context, "btnRegister"));

        recordIcon = (ImageView) root.findViewById(ResourceUtils.getResourceId(context, "ivRecord"));

        recordInfoText = (TextView) root.findViewById(ResourceUtils.getResourceId(context, "tvRecordInfo"));

        // Initial state: agreement selected to match agreed, and the register button disabled and
        // gray until all three fields are filled.
        agreeCheck.setSelected(true);
        registerButton.setEnabled(false);
        registerButton.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "a1_gray")));
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);
        agreeCheck.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        recordInfoText.setOnClickListener(this);
    }

    /**
     * The agreement check comes first, so an unticked box shows the agreement toast even when the
     * fields are empty. If any field is empty, nothing happens. A mismatch moves focus to the
     * confirmation field and shows an error toast. Both values are trimmed, so "abc " and "abc"
     * count as equal.
     */
    private void attemptRegister(final Activity activity) {
        if (!agreed) {
            ToastUtil.toastByResName(activity, "a1_dialog_agreement_text");
            return;
        }
        String userName = this.accountInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString().trim();
        String confirmText = this.confirmInput.getText().toString().trim();
        if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmText)) {
            if (!StringUtils.isEqual(password, confirmText)) {
                confirmInput.requestFocus();
                ToastUtil.toastByResName(activity, "a1_sdk_error_cpasswd");
            } else {
                // Trimmed values are sent. Error and failure responses only toast the server
                // message and leave the dialog open for another try.
                dialogHandler.register(activity, userName, password, new RequestCallback<Map<String, String>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        showToast(activity, errorMsg);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        showToast(activity, message);
                    }

                    @Override
                    public void onSuccess(int stateCode, Map<String, String> userData) {
                        onRegisterResult(stateCode, userData);
                    }
                });
            }
        }
    }

    /**
     * The dialog closes and the listener hears code 1 before the LOGIN callback, if one is
     * registered, gets the state code and user data unchanged.
     */
    private void onRegisterResult(int stateCode, Map<String, String> userData) {
        dismiss();
        listener.onFinished(1, null);
        ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (callback != null) {
            callback.onResult(stateCode, userData);
        }
    }
}
