/*
 * Downloads the float view's icon and then each menu item's icon into Glide's cache, one after
 * another on a new background thread. It then posts the listener's onFinished to the main thread.
 * successFlag is written before that post, so the listener can read the result through
 * getSuccessFlag. Each call starts its own thread, and all calls overwrite the one shared flag.
 */
package com.lanrato.sylador.core.manager.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;

/**
 * Fetches the float view's images (its icon and its menu's) into the image cache before it shows;
 * the listener hears on the main thread when all are tried, and getSuccessFlag tells whether all
 * came.
 */
public class FunctionResourcesManager {
    private static final String TAG = "FunctionResourcesManager";
    private static final FunctionResourcesManager INSTANCE = new FunctionResourcesManager();

    public interface IFunctionResourcesFinishedListener {
        void onFinished();
    }

    /**
     * volatile so the main thread sees the value the worker thread wrote.
     */
    private volatile boolean successFlag;

    public static FunctionResourcesManager getInstance() {
        return INSTANCE;
    }

    public boolean getSuccessFlag() {
        return successFlag;
    }

    public void downloadResources(final Context context, final FunctionInfo functionInfo,
                                  final IFunctionResourcesFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(context, functionInfo.getSdk_icon());
                if (functionInfo.getFunction_lists() != null) {
                    for (MenuFunctionInfo item : functionInfo.getFunction_lists()) {
                        // &= rather than && keeps fetching the remaining icons after a failure,
                        // while one failure still leaves ok false.
                        ok &= fetch(context, item.getFUNCTION_ICON());
                    }
                }
                successFlag = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        }, "function-resources").start();
    }

    private static boolean fetch(Context context, String url) {
        if (url == null || url.isEmpty()) {
            // A missing url counts as success, so an item with no icon does not fail the batch.
            return true;
        }
        try {
            // get() blocks the worker thread until the file is cached or the load throws, which is
            // why this runs off the main thread.
            Glide.with(context).downloadOnly().load(url).submit().get();
            return true;
        } catch (Exception e) {
            LogHelper.w(TAG, "download " + url + ": " + e);
            return false;
        }
    }
}
