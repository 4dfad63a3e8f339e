/*
 * Handles clicks on floating-menu entries and the menu data behind them. onMenuClick checks login,
 * the entry, and the role held by FloatViewManager, in that order. It then clears the entry's red
 * point and reports the click. Facebook-share entries go to SocialManager, the Facebook-social
 * entry goes to FacebookSocialActivity, and every other entry opens an in-app web view or the
 * browser with the role's id, name, level and server. Web views opened here register a
 * ShowViewCallback so FloatViewManager hears when they show and dismiss. getFunsList fetches the
 * menu, parses it with Gson, trims it to five entries and caches it in GM99DataCache before
 * passing it on.
 */
package com.lanrato.sylador.gm99.floatview2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.JsonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.callback.ShowViewCallback;
import com.lanrato.sylador.core.facebook.social.FacebookSocialActivity;
import com.lanrato.sylador.core.floatlayer.presenter.IFloatViewPresenter;
import com.lanrato.sylador.core.floatview.model.FunctionInfo;
import com.lanrato.sylador.core.floatview.model.MenuFunctionInfo;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.RoleInfo;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.social.callback.SocialCallback;
import com.lanrato.sylador.core.social.manager.SocialManager;
import com.lanrato.sylador.core.social.model.ShareParams;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.data.cache.GM99DataCache;
import com.lanrato.sylador.gm99.floatwindow.FloatViewManager;
import com.lanrato.sylador.gm99.business.FloatViewRequestUtil;
import com.lanrato.sylador.gm99.business.GM99WebViewUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no instance state; the login flag, current role and cached menu are read from the
 * AccountManager, FloatViewManager and GM99DataCache singletons.
 */
public class FloatViewPresenter implements IFloatViewPresenter {

    public static final String TAG = "FloatViewPresenter";
    public static final String FB_SHARE_TYPE = "fb_share"; // Facebook分享类型
    public static final String FB_SOCIAL_TYPE = "fb_social"; // Facebook社团类型
    public static final String USER_CENTER_TYPE = "user_center";
    public static final String WEBVIEW_TYPE = "webview"; // 内嵌网页, 打开方式
    public static final String BROWSER_TYPE = "browser"; // 浏览器, 打开方式
    public static final String OPEN_WINDOW_ACTION = "open_window";
    public static final String HIDE_WINDOW_ACTION = "hide_window";
    public static final String HIDE_FLOAT_LAYER_TEXT = "隐藏浮层";
    public static final String OPEN_FLOAT_LAYER_TEXT = "打开浮层";
    /**
     * Cap used by trimFunctionList: entries at index 5 and beyond are dropped, so a list of 8
     * keeps indexes 0 to 4.
     */
    public static final int MAX_MENU_ITEMS = 5; // 最多5个

    @Override
    public boolean isIntercepted(Activity activity, FunctionInfo functionInfo) {
        // Always returns false, for every activity and entry.
        return false;
    }

    @Override
    public boolean onMenuClick(final Activity activity, final FunctionInfo functionInfo, final MenuFunctionInfo functionListInfo) {
        LogHelper.i(TAG, "onClick functionInfo = " + StringUtils.toJsonString(functionListInfo));
        // Becomes true only in the branches that dispatch the click; the guard cases (not logged
        // in, null entry, no role chosen) leave it false.
        boolean result = false;

        // The login check comes first, so a logged-out user sees the login toast even when no role
        // is chosen and the entry is null.
        if (!AccountManager.getInstance().isLogin()) {
            ToastUtil.toastByResName(activity, "a1_toast_login_info");
        } else if (functionListInfo == null) {
        } else if (FloatViewManager.getInstance().getRoleInfo() == null) {
            ToastUtil.toastByResName(activity, "a1_toast_choose_role_info");
        } else {
            // Runs before reporting; when the entry carried a red point, this also marks it read
            // on the server and shows the float view again.
            clearRedPoint(activity, functionInfo, functionListInfo);

            // Reported with ext "1", unlike the "3" used for share reports; statisticClick sends
            // nothing when the entry's type is empty.
            statisticClick(activity, "1", functionListInfo.getFUNCTION_NAME(), functionListInfo.getFUNCTION_TYPE());
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("button", functionListInfo.getFUNCTION_TYPE());
            // Sent for every click that passes the guards, keyed by the entry's function type
            // under "button".
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "floatview", eventParams);
            if (FB_SHARE_TYPE.equals(functionListInfo.getFUNCTION_TYPE())) {
                // The share result arrives later through the SocialCallback in shareToFacebook;
                // the report after this call is sent right away, whether or not the share
                // completes.
                shareToFacebook(activity, functionListInfo, FloatViewManager.getInstance().getRoleInfo(), functionListInfo.getFORWARD_LINK());
                // 分享图标点击和分享完成时,都要statisticClick() 注意
                statisticClick(activity, "3", "", "1");
                result = true;
            } else if (FB_SOCIAL_TYPE.equals(functionListInfo.getFUNCTION_TYPE())) {
                // openFacebookSocial repeats the role check, so it also works when called
                // directly.
                openFacebookSocial(activity);
                result = true;
            } else {
                if (USER_CENTER_TYPE.equals(functionListInfo.getFUNCTION_TYPE())) {
                    // 设置用户中心的埋点
                    RiverDataMonitor.getInstance().trackUserCenter("open");
                }

                // All remaining types, user_center included, take this path; the role fields come
                // from FloatViewManager's current role, checked non-null above.
                Bundle webViewParams = new Bundle();
                webViewParams.putString("url", functionListInfo.getFORWARD_LINK());
                webViewParams.putString("roleId", FloatViewManager.getInstance().getRoleInfo().getRoleId());
                webViewParams.putString("roleName", FloatViewManager.getInstance().getRoleInfo().getRoleName());
                webViewParams.putString("roleLevel", FloatViewManager.getInstance().getRoleInfo().getRoleLevel());
                webViewParams.putString("serverId", FloatViewManager.getInstance().getRoleInfo().getServerId());
                // A FUNCTION_OPEN value other than browser or webview opens nothing, yet result is
                // still set to true below.
                if (BROWSER_TYPE.equals(functionListInfo.getFUNCTION_OPEN())) {
                    openBrowser(activity, webViewParams);
                } else if (WEBVIEW_TYPE.equals(functionListInfo.getFUNCTION_OPEN())) {
                    openWebView(activity, webViewParams);
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Acts only when HAS_RED_POINT is "1". It writes "0" into the same entry object, so a later
     * hasRedPoint on that FunctionInfo stops counting it. It then asks the server to mark the
     * config id read and calls show on the float view.
     */
    private void clearRedPoint(final Activity activity,
                               final FunctionInfo functionInfo,
                               final MenuFunctionInfo functionListInfo) {
        if (functionListInfo != null && "1".equals(functionListInfo.getHAS_RED_POINT())) {
            functionListInfo.setHAS_RED_POINT("0");
            setUnreadState(activity, functionListInfo.getFUNCTION_CONFIG_ID());

            showFloatView(activity, functionInfo);
        }
    }

    /**
     * Delegates to FloatViewManager.show with the activity.
     */
    private void showFloatView(Activity activity, FunctionInfo functionInfo) {
        FloatViewManager.getInstance().show(activity);
    }

    /**
     * Stores a ShowViewCallback in the WEBVIEW slot before opening the FLOATVIEW_MENU page, so
     * FloatViewManager is told when the page shows and when it is dismissed.
     */
    public void openWebView(Activity activity, Bundle params) {
        ShowViewCallback showViewCallback = new ShowViewCallback() {
            @Override
            public void onViewDismiss() {
                FloatViewManager.getInstance().onWebViewDismiss(activity);
            }

            @Override
            public void onViewShow() {
                FloatViewManager.getInstance().onWebViewShow(activity);
            }
        };
        SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
        GM99WebViewUtil.openWebTypeInActivity(activity, WebViewUtil.WebType.FLOATVIEW_MENU, params);
    }

    /**
     * 裁剪功能列表, 最多保留5个
     */
    private void trimFunctionList(FunctionInfo functionInfo) {
        if (functionInfo != null) {
            List<MenuFunctionInfo> lists = functionInfo.getFunction_lists();
            if (lists != null && lists.size() > MAX_MENU_ITEMS) {
                // subList(...).clear() removes the tail from the backing list, so the FunctionInfo
                // itself is shortened; a list of 7 loses indexes 5 and 6.
                lists.subList(MAX_MENU_ITEMS, lists.size()).clear();
            }
        }
    }

    /**
     * 根据FUNCTION_NAME 取得 functionListInfo对象
     */
    private MenuFunctionInfo findFunctionByName(FunctionInfo functionInfo, String functionName) {
        // Returns null for a null info, a null or empty list, an empty name, or when no entry
        // matches.
        if (functionInfo == null || functionInfo.getFunction_lists() == null
                || functionInfo.getFunction_lists().size() == 0 || StringUtils.isEmpty(functionName)) {
            return null;
        }

        int count = functionInfo.getFunction_lists().size();
        for (int index = 0; index < count; ++index) {
            MenuFunctionInfo functionListInfo = functionInfo.getFunction_lists().get(index);
            // The first match wins when names repeat; calling equals on functionName keeps an
            // entry with a null name from failing.
            if (functionName.equals(functionListInfo.getFUNCTION_NAME())) {
                return functionListInfo;
            }
        }

        return null;
    }

    /**
     * Registers no ShowViewCallback, so FloatViewManager gets no show or dismiss notice for
     * browser pages.
     */
    public void openBrowser(Activity activity, Bundle params) {
        LogHelper.i(TAG, "openBrowser");
        GM99WebViewUtil.openWebTypeInBrowser(activity, WebViewUtil.WebType.FLOATVIEW_MENU, params);
    }

    /**
     * Same callback wiring as openWebView, but the caller picks the web type instead of
     * FLOATVIEW_MENU.
     */
    public void openWebViewWithType(Activity activity, WebViewUtil.WebType webType, Bundle params) {
        ShowViewCallback showViewCallback = new ShowViewCallback() {
            @Override
            public void onViewDismiss() {
                FloatViewManager.getInstance().onWebViewDismiss(activity);
            }

            @Override
            public void onViewShow() {
                FloatViewManager.getInstance().onWebViewShow(activity);
            }
        };
        SDKCallbackInstance.getInstance().putCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
        GM99WebViewUtil.openWebTypeInActivity(activity, webType, params);
    }

    /**
     * 打开Facebook Social Page页面
     */
    public void openFacebookSocial(Activity activity) {
        FloatViewManager floatViewManager = FloatViewManager.getInstance();
        RoleInfo roleInfo = floatViewManager.getRoleInfo();
        if (roleInfo == null) {
            ToastUtil.toastByResName(activity, "a1_toast_choose_role_info");
            return;
        }

        // No ShowViewCallback is registered on this path, so the manager is told here, before the
        // activity starts.
        floatViewManager.onWebViewShow(activity);

        Bundle params = new Bundle();
        params.putString("serverId", roleInfo.getServerId());
        params.putString("roleId", roleInfo.getRoleId());
        params.putString("roleName", roleInfo.getRoleName());
        // The app id is read from the SDK config under FACEBOOK_APP_ID.
        params.putString("appId", SdkContext.getInstance().getConfig().getStringData("FACEBOOK_APP_ID"));

        Bundle requestBundle = new Bundle();
        requestBundle.putString("FBSOCIAL_APP_HOST", "https://mfbapps.games-portal.example/");
        requestBundle.putString("SECRETKEY", "YOUR_SECRET_KEY");

        // Role data and request settings travel as two separate bundles, under the PARAMS_BUNDLE
        // and REQUEST_BUNDLE extras.
        Intent intent = new Intent(activity, FacebookSocialActivity.class);
        intent.putExtra("PARAMS_BUNDLE", params);
        intent.putExtra("REQUEST_BUNDLE", requestBundle);
        activity.startActivity(intent);
    }

    public void setUnreadState(Activity activity, String configId) {
        LogHelper.w(TAG, "setUnreadState configId=" + configId);

        // Every call is logged, but the request is skipped when StringUtils.isEmpty reports the
        // config id empty.
        if (!StringUtils.isEmpty(configId)) {
            FloatViewRequestUtil.setUnreadState(activity, configId);
        }
    }

    @Override
    public void statisticClick(Activity activity, String ext, String function_name, String type) {
        LogHelper.w(TAG, "statisticClick ext=" + ext + " function_name=" + function_name + " functionType="+type);

        // Only type must be non-empty; ext and function_name may be empty, as the share reports
        // pass an empty name.
        if (!StringUtils.isEmpty(type)) {
            FloatViewRequestUtil.reportClick(activity, ext, function_name, type);
        }
    }

    /**
     * 从服务器获取 function lists list
     * @param context
     * @param listener 业务出错(没有数据)时 error(errcode == 0)
     */
    @Deprecated
    @Override
    public void getFunsList(final Context context, final RequestCallback<FunctionInfo> listener) {
        // Transport failures reach the listener's onFailure and server errors its onError, each
        // with the code and message unchanged.
        FloatViewRequestUtil.getFunctionList(context, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int code, String errorMsg) {
                LogHelper.e(TAG, "getFunsList onError code=" + code + " msg = " + errorMsg);
                listener.onError(code, errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getFunsList onFailure statusCode = " + statusCode + " error msg = " + errorMsg);
                listener.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                LogHelper.i(TAG, "getFunsList onSuccess statusCode = " + statusCode + " jsonObject = " + StringUtils.toJsonString(jsonObject));
                FunctionInfo functionInfo;
                // A null body is reported as onError with code 0, the no-data case named in the
                // javadoc.
                if (jsonObject == null) {
                    listener.onError(0, "server error!!!");
                    return;
                }

                Gson gson = JsonUtils.getGson();
                // Any parse exception is also reported as onError with code 0, with the exception
                // text as the message.
                try {
                    functionInfo = gson.fromJson(jsonObject.toString(), FunctionInfo.class);
                } catch (Exception exp) {
                    listener.onError(0, exp.toString());
                    return;
                }

                // Trimming happens before caching, so this path never stores more than five
                // entries in GM99DataCache.
                if (functionInfo != null) {
                    trimFunctionList(functionInfo);

                    GM99DataCache.getInstance().setFunctionInfo(context, functionInfo);
                }
                // Reports status 1 whatever the response status was, and passes on whatever Gson
                // returned, null included.
                listener.onSuccess(1, functionInfo);
            }
        });
    }

    @Override
    public boolean hasRedPoint(FunctionInfo functionInfo) {
        // True as soon as any entry has HAS_RED_POINT "1"; false for a null info or a null or
        // empty list.
        boolean hasRedPoint = false;

        if (functionInfo == null || functionInfo.getFunction_lists() == null
                || functionInfo.getFunction_lists().size() == 0) {
            return false;
        }

        int count = functionInfo.getFunction_lists().size();
        for (int index = 0; index < count; ++index) {
            MenuFunctionInfo functionListInfo = functionInfo.getFunction_lists().get(index);
            if ("1".equals(functionListInfo.getHAS_RED_POINT())) {
                hasRedPoint = true;
                break;
            }
        }

        return hasRedPoint;
    }

    public void shareToFacebook(final Activity activity, final MenuFunctionInfo functionListInfo, final RoleInfo roleInfo, String link) {
         // Only the link is set on the share. Cancel (code -1) and error both funnel into
         // onFailure, which only logs. On success the reward is requested and a second report with
         // ext "3" and type "2" is sent.
         ShareParams shareParams = new ShareParams();
         shareParams.link = link;
         new SocialManager().setPlatform(PlatformInfo.Platform.FACEBOOK).share(activity, shareParams, new SocialCallback<Bundle>() {
             @Override
             public void onCancel() {
                 onFailure(-1, "user cancel!");
             }

             @Override
             public void onError(int i, String msg, Map<String, Object> map) {
                 onFailure(i, msg);
             }

             @Override
             public void onFailure(int i, String msg) {
                 LogHelper.w(TAG, "facebookShare onFailed code = " + i + " msg = " + msg);
             }

             @Override
             public void onSuccess(Bundle bundle) {
                 LogHelper.i(TAG, "requestFBShare onSuccess postId=" + bundle.getString("postId"));
                 // 分享完成需要申请奖励
                 requestShareReward(activity, functionListInfo, roleInfo);
                 // 点击分享图标需要统计, 分享完成需要统计 注意
                 statisticClick(activity, "3", "", "2");
             }
         });

    }

    /**
     * 请求服务器,获取分享的Gratuity Info，Just for FB
     */
    private void requestShareReward(final Activity activity, MenuFunctionInfo functionListInfo, RoleInfo roleInfo) {
        // All three outcomes only log, so nothing is shown to the user from this request.
        FloatViewRequestUtil.getShareReward(activity, roleInfo, new RequestCallback<JSONObject>() {

            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "getShareReward onError code=" + code + " msg=" + msg);
            }

            @Override
            public void onFailure(int i, String msg) {
                LogHelper.w(TAG, "getShareReward onFailure errorMsg=" + msg);
            }

            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                LogHelper.i(TAG, "getShareReward onSuccess statusCode=" + i + " data=" + StringUtils.toJsonString(jsonObject));
            }

        });
    }

}
