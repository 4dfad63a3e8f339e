/*
 * Wraps an AlertDialog.Builder: setters feed the builder and return this for chaining, show builds
 * and shows a dialog, and dismiss closes the last one shown.
 */
package com.lanrato.sylador.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's message dialog: a title, a message and up to two buttons, set in a chain and shown.
 */
public class MaterialDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Kept here because it applies only to the created dialog, in show.
     */
    private boolean canceledOnTouchOutside = true;

    public MaterialDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public MaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, clicks(listener));
        return this;
    }

    public MaterialDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, clicks(listener));
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        // Each show builds a new dialog, so setters called afterwards take effect on the next
        // show, and dismiss reaches only the latest dialog.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // Passes the pressed Button, found from which (such as BUTTON_POSITIVE); with
                    // a null listener the button only closes the dialog.
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
