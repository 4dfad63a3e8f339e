/*
 * Builder collects texts, listeners and switches. createDialog inflates custom_dialog, fills in
 * the title and either the message or the caller's view, sets up each button through bind, and
 * routes Back to the close listener. The static responBack flag is shared by all dialogs:
 * onKeyDown reads it at each key press, while createDialog copies it once into the dialog's
 * cancelable setting.
 */
package com.tencent.kof.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gm99.qh.R;

/**
 * The game's dialog (layout custom_dialog): a title, a message or a view of the caller's, and up to
 * three buttons, each given with its text and listener.
 */
public class CustomDialog extends Dialog {
    /**
     * Shared by all instances and false by default, so dialogs ignore Back until it is set.
     */
    private static boolean responBack;

    public CustomDialog(Context context) {
        super(context);
    }

    /** Whether the back key closes the dialogs built from now on. */
    public static void setResponBack(boolean isResponBack) {
        responBack = isResponBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With responBack false, a Back press is consumed here and returns true before Dialog can
        // cancel. Any other key, or Back with responBack true, goes on to Dialog.
        return keyCode == KeyEvent.KEYCODE_BACK && !responBack || super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private boolean noShowNegative;
        private boolean noShowClose;
        private String positiveText, negativeText, closeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setNoShowNegative(boolean noShowNegative) {
            this.noShowNegative = noShowNegative;
            return this;
        }

        public Builder setNoShowClose(boolean noShowClose) {
            this.noShowClose = noShowClose;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setCloseButton(String text, DialogInterface.OnClickListener listener) {
            closeText = text;
            closeListener = listener;
            return this;
        }

        public CustomDialog createDialog() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, because window features can't be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            // The message wins over contentView: when both are set, the caller's view is never
            // added.
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
                if (contentView != null) {
                    ((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
                }
            }
            // The positive button is always allowed to show, so only a missing listener hides it.
            bind(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE, true);
            bind(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE, !noShowNegative);
            // The close button reports BUTTON_NEUTRAL, the same code the Back cancel uses below.
            bind(dialog, (Button) layout.findViewById(R.id.dialog_close), closeText, closeListener,
                    DialogInterface.BUTTON_NEUTRAL, !noShowClose);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Read once here, so a later setResponBack leaves this dialog's cancelable setting
            // unchanged.
            dialog.setCancelable(responBack);
            // a Back close is the close button's: its listener hears of it
            if (closeListener != null) {
                // Cancel reports the neutral code, so the close listener can't tell Back from a
                // tap on the close button.
                dialog.setOnCancelListener(d -> closeListener.onClick(d, DialogInterface.BUTTON_NEUTRAL));
            }
            return dialog;
        }

        /** A button shows when it is to be shown and has a listener; an empty text keeps the layout's. */
        private static void bind(final CustomDialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which, boolean show) {
            // For example, setNoShowNegative(true) hides the negative button even when it has a
            // listener. A shown button with a null text keeps the layout's text.
            if (!show || listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            if (text != null && !text.isEmpty()) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only calls the listener; the dialog stays open unless the listener
                    // dismisses it.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
