/*
 * Helpers for the game screen. A shared instance reports whether immersive mode exists, and two
 * static calls open a link in the system browser or show the dialog that ends the game.
 */
package com.tencent.kof.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.tencent.tmgp.kof.GameActivity;

public class CommonUtils {
    private static final CommonUtils instance = new CommonUtils();

    public static CommonUtils getInstance() {
        return instance;
    }

    /** True where the system has the immersive full-screen mode the game hides its bars with (API 19). */
    public boolean isSdkApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openSystemDefaultBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that isn't an activity, such as the application, start the
        // browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Tells the player why the game can't go on; the one button leaves the game. */
    public static void quitGameWithDialog(String message) {
        // The dialog is built on the running GameActivity, so that activity must exist when this
        // is called.
        final GameActivity activity = GameActivity.getInstance();
        MikyouCommonDialog dialog = new MikyouCommonDialog(activity);
        dialog.setDialogTitle(activity.getString(com.gm99.qh.R.string.dialog_title));
        dialog.setDialogMessage(message);
        dialog.setPositiveText(activity.getString(com.gm99.qh.R.string.exit_game));
        // With both other buttons hidden, no choice that is shown returns to the game.
        dialog.setNoShowNegative(true);
        dialog.setNoShowClose(true);
        dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface d, int position) {
                activity.exitGame();
            }

            // The other two callbacks stay empty because their buttons are hidden.
            @Override
            public void dialogNegativeListener(View view, DialogInterface d, int position) {
            }

            @Override
            public void dialogCloseListener(View view, DialogInterface d, int position) {
            }
        });
        dialog.showDialog();
    }
}
