/*
 * Dialog-like panel laid out from its own children: initUI looks up a title, a content text and
 * cancel and confirm buttons by id, and the setters then fill in their text and click handlers.
 * initUI must run after the children exist, such as after inflation, and before any setter,
 * because each setter uses the fields initUI assigns.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.livesdk.R;

/**
 * Desc: 类似于AlertDialog的控件，作为Widget显示在当前Window中，
 * 而不会在Window Manager中增加一个新的Window
 */
public class DialogWidget extends RelativeLayout {

    private TextView mTitle;
    private TextView mContent;

    private Button mCancelButton;
    private Button mConfirmButton;

    public DialogWidget(Context context) {
        super(context);
    }

    public DialogWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * findViewById returns null for an id missing from the children, which leaves the matching
     * field null.
     */
    public void initUI() {
        mTitle = findViewById(R.id.widget_dialog_title);
        mContent = findViewById(R.id.widget_dialog_content);

        mCancelButton = findViewById(R.id.widget_dialog_cancel);
        mConfirmButton = findViewById(R.id.widget_dialog_confirm);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setCancelText(String text) {
        mCancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        mConfirmButton.setText(text);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        mConfirmButton.setOnClickListener(listener);
    }
}
