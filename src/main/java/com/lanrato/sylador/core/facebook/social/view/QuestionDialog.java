/*
 * Builds a dialog whose content is fixed at construction: the title and text as given, above a
 * close button made by InviteFriendView.button, which looks up the button's text by resource name.
 */
package com.lanrato.sylador.core.facebook.social.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.sylador.core.view.BaseDialog;

/**
 * The social centre's question dialog: the notice title and text the server gives, and a button
 * that closes it.
 */
public class QuestionDialog extends BaseDialog {

    public QuestionDialog(Activity activity, String title, String content) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        TextView tvContent = new TextView(activity);
        tvContent.setText(content);
        Button close = InviteFriendView.button(activity, "i1_sdk_fb_social_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; nothing is reported to any caller.
                dismiss();
            }
        });
        layout.addView(tvTitle);
        layout.addView(tvContent);
        layout.addView(close);
        // The three views stack in the order they were added: title, text, button.
        setContentView(layout);
    }
}
