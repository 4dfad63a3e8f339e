/*
 * Keeps one process-wide floating menu view and decides when it appears over a game activity.
 * Function-list data arrives from saveInfoAndShow, which parses a server JSON reply, from the
 * cached copy loaded in init, or from the deprecated loadFunctionList. canShowFloatView then gates
 * display on the enabled flag, the showing flag, the list's state and a non-empty function list.
 * show and resumeFloatView need a logged-in account; when the manager is not yet initialised they
 * only run init, so the view appears from the next call. View creation, show and hide are posted
 * to the activity's UI thread, and destroy clears the view, the list and the initialized flag so
 * the next show starts over.
 */
package com.lanrato.sylador.gm99.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.manager.BaseSdkManager;
import com.lanrato.sylador.core.manager.resource.FunctionResourcesManager;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.gm99.data.cache.GM99DataCache;
import com.lanrato.sylador.gm99.floatview.view.FloatView;
import com.lanrato.sylador.gm99.floatview2.FloatViewPresenter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sdk.support.annotation.keep.method.SdkKeep;

public class FloatViewManager extends BaseSdkManager {
    public static final String TAG = "FloatViewManager";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile FloatViewManager instance = null;

    /**
     * Created lazily on the UI thread by createFloatView and set back to null by destroy.
     */
    private FloatView floatView;

    /**
     * Function list that decides whether the view may show; filled from the cache in init, from
     * saveInfoAndShow or from loadFunctionList, and cleared by destroy.
     */
    private FunctionInfo functionInfo;

    // cache for show float view
    private AtomicBoolean floatViewEnabled = new AtomicBoolean(true);
    private AtomicBoolean floatViewShowing = new AtomicBoolean(false);

    private FloatViewPresenter functionListService = new FloatViewPresenter();

    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Held weakly so the manager does not keep a finished activity alive; onWebViewDismiss falls
     * back to it when the activity it receives is not valid.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private FloatViewManager() {

    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }

        return instance;
    }


    public boolean isShowing() {
        return floatViewShowing == null ? false : floatViewShowing.get();
    }


    public boolean isFloatViewEnabled() {
        return floatViewEnabled == null ? false : floatViewEnabled.get();
    }


    public boolean isInitialized() {
        return initialized == null ? false : initialized.get();
    }

    public void setShowing(boolean isShowing) {
        if (floatViewShowing != null) {
            floatViewShowing.set(isShowing);
        }
    }


    public void setFloatViewEnabled(boolean floatViewEnabled) {
        if (this.floatViewEnabled != null) {
            this.floatViewEnabled.set(floatViewEnabled);
        }
    }


    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        // The floating view stays enabled when the SylaDor.ShowFloatView key is absent.
        boolean enable = SdkContext.getInstance().getConfig().getBoolData("SylaDor.ShowFloatView", true);
        floatViewEnabled.set(enable);
        // Loads the cached copy only when no list has been set earlier.
        if (functionInfo == null) {
            functionInfo = GM99DataCache.getInstance().getFunctionInfo(context.getApplicationContext());
        }

        initialized.set(true);
    }


    @Deprecated
    public void loadFunctionList(final Activity activity) {
        if (functionListService != null) {
            functionListService.getFunsList(activity.getApplicationContext(), new RequestCallback<FunctionInfo>() {
                @Override
                public void onSuccess(int statusCode, final FunctionInfo data) {
                    // Only the first list to arrive triggers show; later results just replace the
                    // field.
                    if (functionInfo == null) {
                        functionInfo = data;
                        show(activity);
                    }

                    functionInfo = data;
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    LogHelper.w(TAG, "getFunctionList onFailure statusCode = " + statusCode + " msg = " + msg);
                }

                @Override
                public void onError(int statusCode, String msg) {
                    LogHelper.e(TAG, "getFunctionList onError msg = " + msg);
                }
            });
        }
    }


    @Override
    public void show(Activity activity) {
        LogHelper.i(TAG, "show");
        if (AccountManager.getInstance().isLogin()) {
            // When not yet initialised, this call only initialises and nothing is shown until show
            // is called again.
            if (!isInitialized()) {
                initialized.set(true);
                init(activity.getApplicationContext());
            } else {
                showFloatView(activity, true);
            }
        }
    }

    public void resumeFloatView(final Activity activity) {
        LogHelper.i(TAG, "onResume");
        if (AccountManager.getInstance().isLogin()) {
            if (!isInitialized()) {
                initialized.set(true);
                init(activity.getApplicationContext());
            } else {
                showFloatView(activity, false);
            }
        }
    }

    public void hideFloatView(Activity activity) {
        hide(activity);
    }

    /** The activity the float view shows over again when a web page it opened closes. */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /** A web page opened from the float view covers it: the float view hides. */
    public void onWebViewShow(Activity activity) {
        hide(activity);
    }

    /** The web page closed: the float view shows again over the activity. */
    public void onWebViewDismiss(Activity activity) {
        // Prefers the activity passed in; otherwise uses the one saved by setActivity, and if that
        // has been collected nothing is shown.
        Activity target = CommonUtils.isValidActivity(activity) ? activity : activityRef.get();
        if (target != null) {
            resumeFloatView(target);
        }
    }


    @Override
    public void hide(Activity activity) {
        LogHelper.i(TAG, "hide");
        // Hiding is posted to the UI thread; with no view yet, or an activity that is not valid,
        // the call does nothing.
        if (floatView != null && CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatView.hide();
                    floatView.setShowing(false);
                }
            });
        }
    }


    @Override
    public void destroy() {
        LogHelper.i(TAG, "destroy");
        // The view is hidden and marked not showing before destory is called on it.
        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destory();
        }

        roleData = null;
        floatView = null;
        functionInfo = null;
        // Clearing initialized makes the next show or resumeFloatView re-run init, which reloads
        // the cached list because functionInfo is now null.
        initialized.set(false);
    }

    private void createFloatView(Activity activity) {
        // Builds the view only once; later calls reuse it even if functionInfo has since been
        // replaced.
        if (CommonUtils.isValidActivity(activity) && floatView == null && functionInfo != null) {
            floatView = new FloatView(activity, functionInfo);
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "floatview");
        }
    }


    private void showFloatView(final Activity activity, boolean isForce) {
        boolean isFloatViewShowing = canShowFloatView();
        LogHelper.w(TAG, "showFloatView showing = " + isFloatViewShowing);
        if (isFloatViewShowing && CommonUtils.isValidActivity(activity)) {
            // The display check runs on the calling thread, but creating and showing the view is
            // posted to the UI thread; creation can still yield no view if the activity stops
            // being valid in between.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createFloatView(activity);
                    if (floatView == null) {
                        return;
                    }
                    floatView.show();
                    floatView.setShowing(true);
                }
            });
        }
    }

    /**
     * 是否能显示 悬浮窗, 实际加载
     */
    private boolean canShowFloatView() {
        boolean canShow = false;
        // Example: enabled, not showing, sdk_state "1" and a list of three functions gives true;
        // sdk_state "0", a null list or an empty list gives false. A null sdk_state counts as not
        // "0".
        if (isFloatViewEnabled() && !isShowing()
                && functionInfo != null && !"0".equals(functionInfo.getSdk_state())
                && functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() != 0) {
            canShow = true;
        }

        return canShow;
    }

    @SdkKeep
    public void saveInfoAndShow(Activity activity, RoleInfo roleInfo, JSONObject jsonData) {
        LogHelper.d(TAG, "saveInfoAndShow activity=" + activity
                + " roleData=" + roleInfo
                + " jsonFunctionInfo=" + jsonData);
        // A null reply is ignored; an exception thrown while parsing is logged and swallowed,
        // leaving the previous list and role in place.
        if(jsonData != null){
            try {
                int result = jsonData.optInt("result");
                String msg = jsonData.optString("msg");
                int code = jsonData.optInt("code");
                // optInt returns 0 for a missing or non-numeric key, so a reply without "result"
                // takes the logging branch. Example: result 1 with a data string parses and shows;
                // result 0 logs code and msg.
                if(result == 1){
                    FunctionInfo functionInfo = JsonUtils.getGson().fromJson(jsonData.optString("data"), FunctionInfo.class);
                    this.functionInfo = functionInfo;
                    this.roleData = roleInfo;
                    show(activity);
                }else {
                    LogHelper.d(TAG, "saveInfoAndShow code="+code+" msg="+msg );
                }
            }catch (Exception exception){
                LogHelper.w(TAG,"saveInfoAndShow parse jsonData error!!");
            }
        }
    }



    // 下载资源
    public void downloadResources(Activity activity, final boolean isShow) {
        // Nothing is downloaded without a list. onFinished shows the view when isShow is set,
        // whatever success flag it logs.
        if (functionInfo != null) {
            final Activity final_activity = activity;
            FunctionResourcesManager.getInstance().downloadResources(activity.getApplicationContext(), functionInfo, new FunctionResourcesManager.IFunctionResourcesFinishedListener() {
                @Override
                public void onFinished() {
                    LogHelper.e(TAG, "download onFinished!");
                    LogHelper.e(TAG, "download mSuccessFlag=" + FunctionResourcesManager.getInstance().getSuccessFlag());
                    if (isShow) {
                        show(final_activity);
                    }
                }
            });
        }
    }

}
