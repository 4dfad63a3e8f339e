/*
 * Builds its views in onCreate from the Builder's public fields, so fields set before the dialog
 * is first shown take effect. The callback is read at the press or the cancel, and a null callback
 * means neither event is reported.
 */
package com.lanrato.sylador.core.firebase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.sylador.core.callback.DialogCallback;
import com.lanrato.sylador.core.view.BaseDialog;

/**
 * Asks the player to allow the game's notifications: a title, a text and one button, whose press
 * confirms (the builder's callback is read at the press); closing it cancels.
 */
public class NoticePermissionDialog extends BaseDialog {

    public static class Builder {
        public String title;
        public String content;
        public String buttonText;
        public DialogCallback callback;
    }

    private final Activity activity;
    private final Builder builder;

    public NoticePermissionDialog(Activity activity, Builder builder) {
        super(activity);
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(builder.title);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView content = new TextView(activity);
        content.setText(builder.content);
        layout.addView(content);
        Button button = new Button(activity);
        button.setText(builder.buttonText);
        button.setOnClickListener(v -> {
            // Dismissing does not fire the cancel listener, so a button press reports only
            // onConfirm and never onCancel too.
            dismiss();
            if (builder.callback != null) {
                builder.callback.onConfirm();
            }
        });
        layout.addView(button);
        setContentView(layout);
        // Runs when the dialog is cancelled, as by the back key, but not when the button dismisses
        // it, so each close reports one answer.
        setOnCancelListener(d -> {
            if (builder.callback != null) {
                builder.callback.onCancel();
            }
        });
    }
}
