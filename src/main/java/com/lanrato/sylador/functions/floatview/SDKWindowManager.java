/*
 * Keeps one process-wide wrapper around the system WindowManager, taken from the application
 * context, and uses it to add, update and remove floating views. getLayoutParams builds the window
 * parameters for the logo or the menu. Those parameters are then passed to addView and
 * updateLayout.
 */
package com.lanrato.sylador.functions.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.sylador.common.log.LogHelper;

/**
 * SDK 悬浮窗口管理器
 */
public class SDKWindowManager {

    public static final String TAG = SDKWindowManager.class.getSimpleName();

    /** 标识view 为主logo view */
    public static final int VIEW_MAIN = 0;
    /** 标识view 为菜单view */
    public static final int VIEW_MENU = 1;


    private static SDKWindowManager mWindowManagerImpl;
    private static Context mContext;
    private WindowManager windowManager;

    private SDKWindowManager() {
        getWindowManager(); // mainView menuView 都使用同一个window
    }

    /**
     * Double-checked creation: only the first call's context is used, stored as its application
     * context, and later calls ignore the argument.
     */
    public static SDKWindowManager getInstance(Context context) {
        if (mWindowManagerImpl == null) {
            synchronized (SDKWindowManager.class) {
                if (mWindowManagerImpl == null) {
                    mContext = context.getApplicationContext();
                    mWindowManagerImpl = new SDKWindowManager();
                }
            }
        }
        return mWindowManagerImpl;
    }

    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 获取 layoutParams
     * @param viewType view 类型
     * @return 悬浮窗的 layoutParams
     */
    public WindowManager.LayoutParams getLayoutParams(int viewType) {
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        // The window type depends on the SDK level: API 25 and levels below 18 use the raw value
        // 2002, and every other level uses TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 18) {
            if (Build.VERSION.SDK_INT == 25) {
                localLayoutParams.type = 2002;
            } else {
                localLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;;
            }
        } else {
            localLayoutParams.type = 2002;
        }

        localLayoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes focus, so key input keeps going to the window beneath, and it may
        // be drawn beyond the screen limits.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.alpha = 1.0f;
        // Both known view types get top-left gravity and wrap-content size; any other type keeps
        // the defaults of a new LayoutParams.
        if (viewType == VIEW_MAIN || viewType == VIEW_MENU) {
            localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP ;
            localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // With top-left gravity, x and y of 0 place the window in the top-left corner until
        // callers change them.
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.setTitle(String.valueOf(viewType)); // 赋值view 类型
        return  localLayoutParams;
    }

    /**
     * 添加视图
     */
    public void addView(View view, WindowManager.LayoutParams layoutParams) {
        try {
            // Errors from the system are logged and swallowed, so a failed add shows only in the
            // log.
            if (view != null && layoutParams != null && windowManager != null)
                windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            LogHelper.e(TAG,"addView error : " + e.getMessage());
        }
    }

    /**
     * 更新视图，失败时重新添加后再更新
     */
    public void updateLayout(View view, WindowManager.LayoutParams layoutParams) {
        if(view != null && layoutParams != null) {
            try {
                // When the update throws, for example because the view is not attached, the view
                // is added and the update is retried; an exception from that second attempt is not
                // caught here and reaches the caller.
                windowManager.updateViewLayout(view, layoutParams);
            } catch(Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG,"updateLayout error : " + e.getMessage());
                windowManager.addView(view, layoutParams);
                windowManager.updateViewLayout(view, layoutParams);
            }
        }
    }

    /**
     * 移除视图
     */
    public void removeView(View view) {
        if(view != null && windowManager != null) {
            windowManager.removeView(view);
        }
    }


}
