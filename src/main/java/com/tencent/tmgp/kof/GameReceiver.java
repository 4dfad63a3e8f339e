/*
 * Handles package broadcasts for this app's own package. The data string is cut down to a package
 * name and compared with the app's, and on removal the temporary assets are deleted; added and
 * replaced actions do nothing.
 */
package com.tencent.tmgp.kof;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirotor.hunter.util.AssetsUtil;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.PreferenceUtil;

public class GameReceiver extends BroadcastReceiver {
    private static final String TAG = GameReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String mPackageName = intent.getDataString();
        LogUtils.d(TAG, "getDataString=" + mPackageName);

        if (mPackageName != null) {
            // Keeps the text after the first colon, so "package:a.b" gives a.b; with no colon,
            // indexOf returns -1 and the whole string is kept.
            mPackageName = mPackageName.subSequence(mPackageName.indexOf(":") + 1, mPackageName.length()).toString().trim();

            if (mPackageName.equals(context.getApplicationInfo().packageName)) {
                String action = intent.getAction();

                LogUtils.d(TAG, "action=" + action);
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                    AssetsUtil.deleteTemp();
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

                }
            }
        }
    }

    /**
     * Clears the stored patch version name and the last update time, each only if present, with a
     * separate synchronous commit for each.
     */
    private void removePreferenceVerion(Context context) {
        if (PreferenceUtil.getDefaultSharedPreferences(context).contains("current_version_name")) {
            PreferenceUtil.getDefaultEditor(context).remove("current_version_name").commit();
        }
        if (PreferenceUtil.getDefaultSharedPreferences(context).contains("last_update_time")) {
            PreferenceUtil.getDefaultEditor(context).remove("last_update_time").commit();
        }
    }
}
