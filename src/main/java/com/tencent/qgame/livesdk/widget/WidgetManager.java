/*
 * Lazily creates a single LiveWidget and forwards lifecycle calls to it. Every operation,
 * including creation, is posted to a Handler on the main looper, so the operations run on the UI
 * thread in the order they were called. A call whose runnable runs before createWidget's runnable
 * finds the widget null and does nothing. destroyWidget hides and clears the widget but keeps the
 * instance, so a later createWidget does not inflate a new one.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.util.SystemUtil;

public class WidgetManager {

    private static WidgetManager sMe;

    private LiveWidget mLiveWidget;

    private Handler mHandler;

    private WidgetManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The method is synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized WidgetManager getInstance() {
        if (sMe == null) {
            sMe = new WidgetManager();
        }
        return sMe;
    }

    public void createWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget == null) {
                    // The widget is inflated from the application context with no parent. The
                    // layout root must be a LiveWidget, or the cast throws.
                    mLiveWidget = (LiveWidget) LayoutInflater.from(LiveSdkManager.getInstance().getApplication()).inflate(R.layout.widget_live, null);
                    mLiveWidget.initUI();
                }
            }
        });
    }

    public LiveWidget getWidget() {
        return mLiveWidget;
    }

    public void initWidget(final Intent extras) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.initData(extras);
                }
            }
        });
    }

    public void showWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.show();
                    // Below Android N, a long toast asks the user to grant floating-window
                    // permission in the app's permission settings. From KitKat it appears only
                    // when SystemUtil reports the permission as missing, and before KitKat it
                    // appears every time.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if (!SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication())) {
                                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    public void hideWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.hide();
                }
            }
        });
    }

    public void pauseWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.pause();
                }
            }
        });
    }

    public void resumeWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.resume();
                }
            }
        });
    }

    public void destroyWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.hide();
                    mLiveWidget.clear();
                }
            }
        });
    }
}
