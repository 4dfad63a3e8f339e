/*
 * Handles JavaScript bridge calls in the "ui" namespace from pages in a CustomWebView, and turns
 * each method name into an action on the hosting Activity. Those actions cover the title bar,
 * loading indicator, toasts, orientation, window mode, page closing, login and live broadcast
 * start and stop. onWebViewCreated registers each view under its web id in two maps: weak view
 * references that dispatchCloseEvent walks, and a UIApiPluginData holding that view's RxBus
 * subscriptions and the JavaScript callback names kept for later live and keyboard replies.
 * canHandleJsRequest accepts only JsBridgeParserResult requests named "ui", doHandleJsRequest
 * passes them to handleJsBridgeResult, and replies go back through callJs as small JSON strings.
 * handleEvent and onActivityResult react to host events, and onDestroy drops a view's
 * subscriptions and both map entries.
 */
package com.tencent.qgame.livesdk.webview;

import rx.functions.Action1;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qgame.component.utils.GLog;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.interfaces.LogInterface;
import com.tencent.qgame.component.webview.parser.JsBridgeParserResult;
import com.tencent.qgame.component.webview.parser.ParserResult;
import com.tencent.qgame.component.webview.plugin.WebUiPlugin;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebProgressInterface;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebSwipeBackInterceptInterface;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebTitleBarInterface;
import com.tencent.qgame.component.webview.webviewplugin.WebUiUtils.WebUiMethodInterface;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.BridgeManager;
import com.tencent.qgame.livesdk.ipc.LiveProcessManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plugin instance can serve several web views, so all per-view state is keyed by getWebId(); a
 * second view registered with the same id replaces the first one's entries in both maps.
 */
public class UIApiPlugin extends WebUiPlugin {

    public static final int ANIM_STYLE_SHOW_UP_CLOSE_DOWN = 1001;

    private static final String TAG = "UIApiPlugin";

    private static final String BUSINESS_NAME = "ui";

    private static final String KEY_MODE = "mode";
    private static final String KEY_EXCLUDE = "exclude";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ID = "id";

    /**
     * Request code for opening a URL in an external app via ACTION_VIEW; onActivityResult has no
     * case for it, so that result produces no reply to the page.
     */
    private static final byte CODE_OPEN_URL_ONBROWSER = 101;

    /**
     * Request code that onActivityResult matches to send the result to webView.jsCallback.
     */
    private static final byte CODE_OPEN_VIEW = 4;

    protected static final int REQUEST_MEDIA_PROJECTION = 31;

    /**
     * Web id to weak view reference, so the map never keeps a destroyed view alive;
     * dispatchCloseEvent iterates it to find pages to finish. It is created in onCreate, and the
     * null checks in dispatchCloseEvent and onDestroy cover the time before that.
     */
    private HashMap<String, WeakReference<CustomWebView>> mWebViewPtrMap;

    /**
     * Web id to per-view callback and subscription state. Entries are added in onWebViewCreated
     * and removed in onDestroy, and the bridge handlers that read it expect the entry for their
     * view to exist.
     */
    private HashMap<String, UIApiPluginData> mDataHashMap = new HashMap<String, UIApiPluginData>();

    /**
     * Logger taken from the web view client in onCreate; every handler logs through it.
     */
    private LogInterface mLog;

    @Override
    protected void onCreate() {
        mLog = WebViewManager.getInstance().getClient().mLog;

        mWebViewPtrMap = new HashMap<String, WeakReference<CustomWebView>>();
    }

    @Override
    public void onActivityReady() {

    }

    @Override
    protected void onWebViewCreated(final CustomWebView webView) {
        if (webView == null) {
            return;
        }
        mWebViewPtrMap.put(webView.getWebId(), new WeakReference<CustomWebView>(webView));
        UIApiPluginData webViewData = new UIApiPluginData();
        mDataHashMap.put(webView.getWebId(), webViewData);

        initStartLiveEvent(webView);
        initEndLiveEvent(webView);
        initKeyboardEvent(webView);
    }

    /**
     * Set to the shared LiveBroadcastManager by the private openLive helper.
     */
    LiveBroadcastManager liveBroadcastManager = null;

    /**
     * Subscribes this view's data to StartLiveEvent on RxBus and keeps the subscription in
     * startLiveSubscriber so onDestroy can drop it. Every registered view gets its own
     * subscription, so one event reaches all of them, and callBackWeb skips views whose page has
     * not called openLive.
     */
    private void initStartLiveEvent(CustomWebView webView) {
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());

        //监听开播事件
        data.startLiveSubscriber.add(RxBus.getInstance().toObservable(StartLiveEvent.class).subscribe(new Action1<StartLiveEvent>() {
            @Override
            public void call(StartLiveEvent event) {
                String eventType = event.getType();
                mLog.i(TAG, "event=" + eventType);
                // Only events typed "start_live_event" are answered, with the event's error code
                // and message sent to the openLive callback.
                if ("start_live_event".equals(eventType)) {
                    callBackWeb(data, event.getErrorCode(), event.getErrorMsg());
                }
            }
        }));
    }

    /**
     * Same pattern for EndLiveEvent. A matching event answers two callbacks: the one kept by
     * openLive and the one kept by stopLive. The empty pid makes callBackStopLive fill it in from
     * the current live info.
     */
    private void initEndLiveEvent(CustomWebView webView) {
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());

        //监听关播事件
        data.endLiveSubscriber.add(RxBus.getInstance().toObservable(EndLiveEvent.class).subscribe(new Action1<EndLiveEvent>() {
            @Override
            public void call(EndLiveEvent event) {
                String eventType = event.getType();
                mLog.i(TAG, "event=" + eventType);
                if ("end_live_event".equals(eventType)) {
                    callBackWeb(data, event.getErrorCode(), event.getErrorMsg());
                    callBackStopLive(data, event.getErrorCode(), event.getErrorMsg(), "");
                }
            }
        }));
    }

    /**
     * Every KeyboardEvent is forwarded with no type check. The height goes to the callback
     * registered by the page's getKeyboardHeight call, and nothing is sent until the page has made
     * that call.
     */
    private void initKeyboardEvent(CustomWebView webView) {
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());
        data.keyboardSubscriber.add(RxBus.getInstance().toObservable(KeyboardEvent.class).subscribe(new Action1<KeyboardEvent>() {
            @Override
            public void call(KeyboardEvent event) {
                callBackKeyboardChanged(data, event.getKeyboardHeight());
            }
        }));
    }

    /**
     * Replies to the callback stored by openLive with the same code in both "result" and "error".
     * For example, code 0 and message "ok" give {"result":0,"error":0,"msg":"ok"}. The JSON is
     * built here, and callJs is posted to the view so it runs on the view's UI thread whatever
     * thread delivered the event.
     */
    private void callBackWeb(UIApiPluginData data, final int result, String msg) {

        // No reply when no openLive call has stored a view, or when the view has already been
        // collected or cleared by onDestroy.
        if (data == null || data.webViewWeakReference == null || data.webViewWeakReference.get() == null) {
            return;
        }

        final CustomWebView webView = data.webViewWeakReference.get();

        try {
            final JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("error", result);
            json.put("msg", msg);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.callJs(data.callback, json.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends {"result":<height>} to the stored keyboard callback; a height of 300 becomes
     * {"result":300}. Unlike callBackWeb, this calls callJs directly without posting, so it runs
     * on the thread that delivered the KeyboardEvent.
     */
    private void callBackKeyboardChanged(UIApiPluginData data, int keyboardHeight) {
        if (data == null || data.keyboardWebViewWeakReference == null || data.keyboardWebViewWeakReference.get() == null) {
            return;
        }

        final CustomWebView webView = data.keyboardWebViewWeakReference.get();
        try {
            String msg = "{\"result\":" + String.valueOf(keyboardHeight) + "}";
            webView.callJs(data.keyboardCallback, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies to the callback stored by stopLive with {"error","msg","pid"}. An empty or null pid
     * is replaced by the pid of LiveDataManager's current live info. If there is no current live
     * info, the pid stays as given.
     */
    private void callBackStopLive(UIApiPluginData data, final int result, String msg, String pid) {
        if (data == null || data.stopLiveWebViewWeakReference == null || data.stopLiveWebViewWeakReference.get() == null) {
            return;
        }

        final CustomWebView webView = data.stopLiveWebViewWeakReference.get();

        try {
            final JSONObject json = new JSONObject();
            json.put("error", result);
            json.put("msg", msg);
            if (TextUtils.isEmpty(pid)) {
                LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
                if (liveInfo != null) {
                    pid = liveInfo.pid;
                }
            }
            json.put("pid", pid);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.callJs(data.stopLiveCallback, json.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three lookup helpers cast the view's context to Activity and return it only if the
     * Activity implements the requested interface. On null, callers skip the UI change without
     * replying, so a page hosted elsewhere gets no effect.
     */
    private WebTitleBarInterface titleInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebTitleBarInterface) {
            return (WebTitleBarInterface) activity;
        }
        return null;
    }

    /**
     * Same lookup as titleInterface, for WebUiMethodInterface; used by setWebViewBehavior for the
     * full-screen check and the bottom bar.
     */
    private WebUiMethodInterface uiMethodInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebUiMethodInterface) {
            return (WebUiMethodInterface) activity;
        }
        return null;
    }

    /**
     * Same lookup, for WebProgressInterface; used only by setLoading.
     */
    private WebProgressInterface progressInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebProgressInterface) {
            return (WebProgressInterface) activity;
        }
        return null;
    }

    @Override
    protected boolean canHandleJsRequest(CustomWebView webView, ParserResult result) {
        // 检查参数非空
        if (webView == null || result == null) {
            mLog.w(TAG, "canHandleJsRequest error, webview:" + (webView == null ? "null" : "nonull") + " result:"
                    + (result == null ? "null" : "nonull"));
            return false;
        }
        if (result instanceof JsBridgeParserResult && BUSINESS_NAME.equals(((JsBridgeParserResult) result).businessName)) {
            mLog.i(TAG, "canHandleJsRequest:" + BUSINESS_NAME);
            return true;
        }
        mLog.i(TAG, "can't dandleJsRequest:" + BUSINESS_NAME);
        return false;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        // 检查参数非空
        if (webView == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }
        if (result instanceof JsBridgeParserResult) {
            handleJsBridgeResult(webView, (JsBridgeParserResult) result);
        }
    }

    /**
     * Dispatches on methodName, with each branch reading a single JSON string from args[0]. It
     * returns true for every "ui" request, including unknown method names and calls whose argument
     * count check fails. It returns false only for another business name, or when closeWebViews or
     * popBack find the activity gone. Branches without an args.length check read args[0] inside a
     * catch-all try, so an empty args array ends that branch silently with no reply.
     */
    private boolean handleJsBridgeResult(final CustomWebView webView, JsBridgeParserResult parserResult) {
        String businessName = parserResult.businessName;
        String methodName = parserResult.methodName;
        String[] args = parserResult.args;
        String url = parserResult.url;
        mLog.i(TAG, businessName + "." + methodName + ", url=" + url);
        if (BUSINESS_NAME.equals(businessName)) {
            if ("openUrl".equals(methodName)) {
                if (args.length == 1) {
                    openUrl(webView, args[0]);
                }
            } else if ("pageVisibility".equals(methodName)) {
                if (args.length == 1) {
                    try {
                        JSONObject object = new JSONObject(args[0]);
                        String callback = object.optString("callback");
                        int visibility = webView.visibility ? 1 : 0;
                        callJs(webView, callback, "{\"visibility\":" + visibility + "}");
                    } catch (JSONException e) {
                        mLog.d(TAG, "setActionButton error : " + e.getMessage());
                    }
                }
            } else if ("setActionButton".equals(methodName)) {
                // Passing a null listener makes setActionButton build one that calls the page's
                // "callback" on tap.
                if (args.length == 1) {
                    try {
                        JSONObject object = new JSONObject(args[0]);
                        setActionButton(webView, object, null);
                    } catch (JSONException e) {
                        mLog.d(TAG, "setActionButton error : " + e.getMessage());
                    }
                }
            } else if ("setTitleButtons".equals(methodName)) {
                // One JSON object can set the title and both buttons. optString("title", null)
                // gives null when the key is absent, so setWebTitle leaves the title alone. A
                // missing "left" or "right" yields null, which setLeftButton and setRightButton
                // skip.
                if (args.length == 1) {
                    try {
                        Activity activity = (Activity) webView.getContext();
                        if (activity == null || activity.isFinishing()) {
                            // A finishing activity still counts as handled, but nothing on screen
                            // changes.
                            return true;
                        }
                        JSONObject object = new JSONObject(args[0]);
                        setWebTitle(webView, object.optString("title", null));

                        setLeftButton(webView, object.optJSONObject("left"));

                        setRightButton(webView, object.optJSONObject("right"));
                    } catch (JSONException e) {
                        mLog.d(TAG, "setTitleButtons error : " + e.getMessage());
                    }
                }
            } else if ("setRightButton".equals(methodName)) {
                if (args.length == 1) {
                    try {
                        Activity activity = (Activity) webView.getContext();
                        if (activity == null || activity.isFinishing()) {
                            return true;
                        }
                        JSONObject object = new JSONObject(args[0]);
                        setRightButton(webView, object);
                    } catch (JSONException e) {
                        mLog.d(TAG, "setRightButton error : " + e.getMessage());
                    }
                }
            } else if ("setLeftButton".equals(methodName)) {
                if (args.length == 1) {
                    try {
                        Activity activity = (Activity) webView.getContext();
                        if (activity == null || activity.isFinishing()) {
                            return true;
                        }
                        JSONObject object = new JSONObject(args[0]);
                        setLeftButton(webView, object);
                    } catch (JSONException e) {
                        mLog.d(TAG, "setLeftButton error : " + e.getMessage());
                    }
                }
            } else if ("setOnCloseHandler".equals(methodName)) {
                // Stores the close handler name on the view; handleEvent event types 8 and 9 and
                // the left title button both call it. setLeftButtonListener then rebinds the left
                // button so taps reach this handler.
                if (args.length == 1) {
                    try {
                        JSONObject object = new JSONObject(args[0]);
                        String callback = object.optString("callback");
                        webView.onCloseHandler = callback;

                        setLeftButtonListener(webView);
                    } catch (JSONException e) {
                        mLog.d(TAG, "setOnCloseHandler error : " + e.getMessage());
                    }
                }
            } else if ("openView".equals(methodName)) {
                if (args.length == 1) {
                    // Clears any callback left from an earlier openView before parsing, so a later
                    // CODE_OPEN_VIEW result is not sent to it.
                    webView.jsCallback = "";
                    try {
                        JSONObject object = new JSONObject(args[0]);
                        openView(webView, object);
                    } catch (JSONException e) {
                        mLog.d(TAG, "openView error : " + e.getMessage());
                    }
                }
            } else if ("setWebViewBehavior".equals(methodName)) {
                if (args.length == 1) {
                    setWebViewBehavior(webView, args[0]);
                }
            } else if ("closeWebViews".equals(methodName)) {
                // Reads mode, number and exclude with defaults 0, 0 and false, then closes pages
                // relative to the caller's own sequence; see dispatchCloseEvent for how these
                // combine.
                if (args.length == 1) {
                    try {
                        Activity activity = (Activity) webView.getContext();
                        if (activity == null || activity.isFinishing()) {
                            return false;
                        }
                        JSONObject object = new JSONObject(args[0]);
                        int mode = object.optInt(KEY_MODE, 0);
                        int sequence = object.optInt(KEY_NUMBER, 0);
                        boolean exclude = object.optBoolean(KEY_EXCLUDE, false);
                        dispatchCloseEvent(mode, exclude, sequence, webView.getSequence(), webView.getWebId());
                    } catch (JSONException e) {
                        mLog.d(TAG, "closeWebViews error : " + e.getMessage());
                    }
                }
            } else if ("popBack".equals(methodName)) {
                // popBack reads no arguments. Inside a BrowserActivity the activity is finished
                // directly; any other host gets a PopBackEvent posted on RxBus instead.
                Activity activity = (Activity) webView.getContext();
                if (activity == null || activity.isFinishing()) {
                    return false;
                }
                mLog.d(TAG, "Activity" + activity + " was finished");
                if (activity instanceof BrowserActivity) {
                    activity.finish();
                } else {
                    PopBackEvent event = new PopBackEvent();
                    RxBus.getInstance().post(event);
                }
            } else if ("setLoading".equals(methodName)) {
                // "visible" defaults to true, so an argument of {} shows the loading indicator.
                if (args.length == 1) {
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        boolean show = json.optBoolean("visible", true);
                        WebProgressInterface wpi = progressInterface(webView);
                        if (wpi != null) {
                            if (show) {
                                wpi.showLoading();
                            } else {
                                wpi.hideLoading();
                            }
                        }
                    } catch (JSONException e) {
                        mLog.d(TAG, "setLoading error : " + e.getMessage());
                    }
                }
            } else if ("showToast".equals(methodName)) {
                // The toast uses the application context, so it does not depend on the activity's
                // state; empty or missing text shows nothing.
                if (args.length == 1) {
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        String toastString = json.optString("toast");
                        if (!TextUtils.isEmpty(toastString)) {
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(), toastString, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        mLog.d(TAG, "showToast error : " + e.getMessage());
                    }
                }
            } else if ("setTitleColor".equals(methodName)) {
                if (args.length == 1) {
                    // A missing color reads as -1 and resets the text color. Any other value is
                    // ORed with 0xFF000000 to force full opacity, so 0x336699 becomes 0xFF336699
                    // and any alpha bits sent by the page are overwritten.
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        int color = json.optInt("color", -1);
                        WebTitleBarInterface wtbi = titleInterface(webView);
                        if (wtbi != null) {
                            if (color == -1) {
                                wtbi.resetTitleBarTextColor();
                            } else {
                                wtbi.setTitleBarTextColor(0xFF000000 | color);
                            }
                        }
                    } catch (JSONException e) {
                        mLog.d(TAG, "setLoading error : " + e.getMessage());
                    }
                }
            } else if ("setBackgroundColor".equals(methodName)) {
                if (args.length == 1) {
                    // Same color rule as setTitleColor, except that -1 gives 0x0, a fully
                    // transparent background, instead of a reset.
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        int color = json.optInt("color", -1);
                        WebTitleBarInterface wtbi = titleInterface(webView);
                        if (wtbi != null) {
                            if (color == -1) {
                                wtbi.setBackgroundColor(0x0);
                            } else {
                                wtbi.setBackgroundColor(0xFF000000 | color);
                            }
                        }
                    } catch (JSONException e) {
                        mLog.d(TAG, "setLoading error : " + e.getMessage());
                    }
                }
            } else if ("setTitleBgColor".equals(methodName)) {
                if (args.length == 1) {
                    // Same rule again for the title bar background: -1 means transparent, anything
                    // else is made opaque.
                    try {
                        JSONObject json = new JSONObject(args[0]);
                        int color = json.optInt("color", -1);
                        WebTitleBarInterface wtbi = titleInterface(webView);
                        if (wtbi != null) {
                            if (color == -1) {
                                wtbi.setTitleBgColor(0x0);
                            } else {
                                wtbi.setTitleBgColor(0xFF000000 | color);
                            }
                        }
                    } catch (JSONException e) {
                        mLog.d(TAG, "setLoading error : " + e.getMessage());
                    }
                }
            } else if ("setOrientation".equals(methodName)) {
                // Type 0 requests portrait and type 1 landscape, and any other type changes
                // nothing. The reply is always {"result":true} once parsing succeeds, whether or
                // not the orientation changed.
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int type = json.optInt("type");
                    setOrientation(webView, type);

                    String callback = json.optString("callback");
                    String msg = "{\"result\":" + String.valueOf(true) + "}";
                    webView.callJs(callback, msg);
                } catch (Exception e) {

                }

            } else if ("getKeyboardHeight".equals(methodName)) {
                // Stores the callback and view so later KeyboardEvents resend the height to the
                // same callback, then replies at once with the current height. That height is 0
                // outside a BrowserActivity.
                try {
                    JSONObject json = new JSONObject(args[0]);
                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    data.keyboardCallback = json.optString("callback");
                    data.keyboardWebViewWeakReference = new WeakReference<CustomWebView>(webView);

                    int height = getKeyboardHeight(webView);

                    String callback = json.optString("callback");
                    String msg = "{\"result\":" + String.valueOf(height) + "}";
                    webView.callJs(callback, msg);
                } catch (Exception e) {

                }
            } else if ("openLive".equals(methodName)) {
                // Title and notify text go into LiveDataManager, where getLiveState reads them
                // back. getString("callback") throws when the key is missing, which skips storing
                // the callback and view and starting the broadcast, although the title and notify
                // text are already saved by then.
                try {
                    final UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    JSONObject object = new JSONObject(args[0]);
                    String title = object.optString("title");
                    String subject = object.optString("notify");
                    String hallId = object.optString("appid");

                    LiveDataManager.getInstance().mLiveTitle = title;
                    LiveDataManager.getInstance().mLiveNotify = subject;

                    data.callback = object.getString("callback");
                    data.webViewWeakReference = new WeakReference<CustomWebView>(webView);

                    // The callback and view are stored before this check, so a later
                    // StartLiveEvent can still answer a page whose activity was finishing.
                    Activity activity = (Activity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }

                    // When getProcessType() returns 2, BridgeManager's listener answers the page
                    // through callBackWeb. Otherwise no listener is passed, and the answer arrives
                    // through the StartLiveEvent subscription.
                    if (LiveProcessManager.getInstance().getProcessType() == 2) {
                        BridgeManager.getInstance().openLive(title, subject, new BridgeManager.ILiveInfo() {
                            @Override
                            public void onLiveInfo(int result, String msg, String pid) {
                                LiveLog.d(TAG, "openLive...errorCode=", result, "message=", msg);
                                // Looks the data up again when the callback fires, so a view
                                // destroyed in the meantime gives null and callBackWeb returns
                                // without replying.
                                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                                callBackWeb(data, result, msg);
                            }
                        });
                    } else {
                        BridgeManager.getInstance().openLive(title, subject, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("openLogin".equals(methodName)) {
                openLogin(webView, args);
            } else if ("setTitleVisible".equals(methodName)) {
                // Replies whether the title bar was actually changed: false outside a live
                // BrowserActivity. A missing "callback" throws after the visibility has already
                // been applied, so the change happens but no reply is sent.
                try {
                    JSONObject json = new JSONObject(args[0]);
                    boolean result = false;
                    result = json.optBoolean("visible");
                    result = setTitleVisible(webView, result);
                    String callback = json.getString("callback");
                    String msg = "{\"result\":" + String.valueOf(result) + "}";
                    webView.callJs(callback, msg);
                } catch (Exception e) {

                }
            } else if ("getLiveState".equals(methodName)) {
                // The reply is built in BridgeManager's asynchronous callback as
                // {"result":{"state":1|0,"title","notify","pid"},"error":0,"msg":""}. Title and
                // notify are whatever the last openLive stored, and callJs runs on the callback's
                // thread without posting.
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    final JSONObject resultJson = new JSONObject();
                    final JSONObject result = new JSONObject();

                    BridgeManager.getInstance().getLiveStatus(new BridgeManager.ILiveStatus() {
                        @Override
                        public void onLiveStatus(boolean onLive, String pid) {
                            try {
                                int state = onLive ? 1 : 0;
                                result.put("state", state);
                                result.put("title", LiveDataManager.getInstance().mLiveTitle);
                                result.put("notify", LiveDataManager.getInstance().mLiveNotify);
                                result.put("pid", pid);

                                resultJson.put("result", result);
                                resultJson.put("error", 0);
                                resultJson.put("msg", "");

                                webView.callJs(callback, resultJson.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("stopLive".equals(methodName)) {
                // Stores the callback and view for callBackStopLive. With process type 2, the
                // listener answers both the openLive callback and this one, using the pid it
                // receives. Otherwise the EndLiveEvent subscription answers both, with the pid
                // taken from the current live info.
                try {
                    UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                    JSONObject json = new JSONObject(args[0]);
                    data.stopLiveCallback = json.optString("callback");
                    data.stopLiveWebViewWeakReference = new WeakReference<CustomWebView>(webView);

                    if (LiveProcessManager.getInstance().getProcessType() == 2) {
                        BridgeManager.getInstance().stopLive(new BridgeManager.ILiveInfo() {
                            @Override
                            public void onLiveInfo(int result, String msg, String pid) {
                                LiveLog.d(TAG, "stopLive...errorCode=", result, "message=", msg);
                                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                                callBackWeb(data, result, msg);
                                callBackStopLive(data, result, msg, pid);
                            }
                        });
                    } else {
                        BridgeManager.getInstance().stopLive(null);
                    }
                } catch (Exception e) {

                }
            } else if ("setLogin".equals(methodName)) {
                // Builds an Account from the "pgg_" fields and hands it to
                // AccountManager.setTestAccount; missing numbers become 0 and missing strings "".
                // The page gets {"result":true} before the host is checked, and onLoginFinished
                // runs only in a live BrowserActivity.
                try {
                    JSONObject json = new JSONObject(args[0]);
                    Account account = new Account();
                    account.setUid(json.optLong("pgg_uid"));
                    account.openId = (json.optString("pgg_openid"));
                    account.accessToken = json.optString("pgg_access_token");
                    account.loginType = json.optInt("pgg_type");
                    account.appId = json.optString("pgg_appid");
                    account.userType = (json.optInt("pgg_user_type"));
                    AccountManager.getInstance().setTestAccount(account);
                    webView.callJs(json.optString("callback"), "{\"result\":" + String.valueOf(true) + "}");
                    if (!(webView.getContext() instanceof BrowserActivity)) {
                        return true;
                    }

                    BrowserActivity activity = (BrowserActivity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }
                    activity.onLoginFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("showSmallWindow".equals(methodName)) {
                // showSmallWindow, showFullScreen and hideLiveHallWindow act only when the host is
                // not a BrowserActivity; there they return without any reply. Otherwise each posts
                // a WebViewChangedEvent with its own argument (2, 3 or 4) and replies
                // {"result":true}.
                if (webView == null) {
                    return true;
                }
                if (webView.getContext() instanceof BrowserActivity) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");

                    RxBus.getInstance().post(new WebViewChangedEvent(2));
                    webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("showFullScreen".equals(methodName)) {
                if (webView == null) {
                    return true;
                }
                if (webView.getContext() instanceof BrowserActivity) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");

                    RxBus.getInstance().post(new WebViewChangedEvent(3));
                    webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("isSupportSmallWindow".equals(methodName)) {
                // Reports false inside a BrowserActivity and true elsewhere, which matches where
                // showSmallWindow takes effect.
                if (webView == null) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    boolean support = true;
                    if (webView.getContext() instanceof BrowserActivity) {
                        support = false;
                    }
                    webView.callJs(callback, "{\"result\":" + String.valueOf(support) + "}");
                } catch (Exception e) {

                }
            } else if ("hideLiveHallWindow".equals(methodName)) {
                if (webView == null) {
                    return true;
                }
                if (webView.getContext() instanceof BrowserActivity) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");

                    RxBus.getInstance().post(new WebViewChangedEvent(4));
                    webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("isSupport".equals(methodName)) {
                // Only the apiName "ui.hideLiveHallWindow" is reported as supported; every other
                // name gets false, including other methods this class handles.
                if (webView == null) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    boolean support = "ui.hideLiveHallWindow".equals(json.optString("apiName"));
                    webView.callJs(callback, "{\"result\":" + String.valueOf(support) + "}");
                } catch (Exception e) {

                }
            } else if ("getWebViewSize".equals(methodName)) {
                // Reports the screen size scaled by the parent layout's scale. For example, a
                // 1080x1920 screen with scale 0.5 gives {"result": {"width":540, "height":960} },
                // and the int cast truncates fractions. A null parent gives 0 by 0. A parent that
                // is not a RelativeLayout throws at the cast, and no reply is sent.
                if (webView == null) {
                    return true;
                }
                if (webView.getContext() instanceof BrowserActivity) {
                    return true;
                }
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");

                    RelativeLayout vg = (RelativeLayout) webView.getParent();

                    int screenWidth = 0, screenHeight = 0;
                    if (webView.getContext() instanceof Activity) {
                        DisplayMetrics dm = webView.getContext().getResources().getDisplayMetrics();
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                    }

                    int width = 0;
                    int height = 0;

                    if (vg != null) {
                        float scaleX = vg.getScaleX();
                        float scaleY = vg.getScaleY();
                        width = (int) (screenWidth * scaleX);
                        height = (int) (screenHeight * scaleY);
                    }

                    String result = "{\"result\": {\"width\":" + width + ", \"height\":" + height + "} }";

                    webView.callJs(callback, result);
                } catch (Exception e) {

                }
            }
            // Any method under the "ui" business, recognised or not, is reported as handled.
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleEvent(CustomWebView webView, String eventName, int eventType, Map<String, Object> data) {
        if (eventType == 0) {
            webView.onCloseHandler = null;
            return false;
        } else if (eventType == 6) {
            webView.visibility = false;

            // The script creates a DOM event named qbrowserVisibilityChange with hidden set and
            // dispatches it on document; its own try/catch keeps script errors inside the page.
            String js = "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');" + "e.hidden=true;d.dispatchEvent(e)}catch(err){}}(document);";
            callJs(webView, js);
        } else if (eventType == 5) {
            webView.visibility = true;
            String js = "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');" + "e.hidden=false;d.dispatchEvent(e)}catch(err){}}(document);";

            callJs(webView, js);
        } else if (eventType == 10) {
            webView.onCloseHandler = null;
        } else if (eventType == 8 || eventType == 9) {
            if (!TextUtils.isEmpty(webView.onCloseHandler)) {
                callJs(webView, webView.onCloseHandler, "");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(CustomWebView webView, Intent data, int requestCode, int resultCode) {
        super.onActivityResult(webView, data, requestCode, resultCode);
        switch (requestCode) {
            case CODE_OPEN_VIEW:
                if (!TextUtils.isEmpty(webView.jsCallback)) {
                    if (resultCode == 0) { // 成功
                        String code = data == null ? "" : data.getStringExtra("resultCode");
                        String source = data == null ? "" : data.getStringExtra("source");
                        String result = "{\"code\":0,\"data\":{\"retcode\":\"" + source + "\",\"resultCode\":\"" + code + "\"}}";
                        mLog.d(TAG, "onActivityResult callback:" + webView.jsCallback + " result:" + result);
                        callJs(webView, webView.jsCallback, result);
                    } else {
                        callJs(webView, webView.jsCallback, "{\"code\":-1}");
                    }
                }
                break;
        }
    }

    /**
     * sequence is the calling page's own sequence. The caller itself is finished unless exclude is
     * set. With number > 0, mode 0 or 2 also finishes earlier pages in [sequence - number,
     * sequence), and mode 0 or 1 later pages in (sequence, sequence + number]. For example,
     * sequence 5, number 2, mode 2 and exclude true finish 3 and 4 only. With number <= 0 the
     * ranges are open-ended, and modes other than 0, 1 or 2 can finish only the caller. exceptId
     * is only checked for emptiness.
     */
    private void dispatchCloseEvent(int mode, boolean exclude, int number, int sequence, String exceptId) {
        if (TextUtils.isEmpty(exceptId)) {
            return;
        }
        if (mWebViewPtrMap == null || mWebViewPtrMap.size() <= 0) {
            return;
        }

        for (WeakReference<CustomWebView> webViewPtr : mWebViewPtrMap.values()) {
            // Views already collected are skipped with a warning; their stale map entries stay
            // until onDestroy runs for them.
            if (webViewPtr == null || webViewPtr.get() == null) {
                mLog.w(TAG, "dispatchCloseEvent error, webView is recycle");
                continue;
            }
            CustomWebView webView = webViewPtr.get();
            if (!(webView.getContext() instanceof Activity)) {
                mLog.w(TAG, "dispatchCloseEvent error, webView context type wrong");
                continue;
            }
            Activity activity = (Activity) webView.getContext();
            int targetWebViewSequence = webView.getSequence();

            if (number > 0) {
                if (sequence == targetWebViewSequence) {
                    if (!exclude) {
                        activity.finish();
                    }
                } else if (targetWebViewSequence >= sequence - number && targetWebViewSequence < sequence && (mode == 0 || mode == 2)) {
                    activity.finish();
                } else if (targetWebViewSequence > sequence && targetWebViewSequence <= sequence + number && (mode == 0 || mode == 1)) {
                    activity.finish();
                }
            } else { // 没有序号的情况下
                if (sequence == targetWebViewSequence) {
                    if (!exclude) {
                        activity.finish();
                    }
                } else if (sequence > targetWebViewSequence) { // 前面的页面
                    if (mode == 0 || mode == 2) {
                        activity.finish();
                    }
                } else { // 后面的页面
                    if (mode == 0 || mode == 1) {
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    protected void onDestroy(CustomWebView webView) {
        if (webView == null) {
            return;
        }
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());

        if (mWebViewPtrMap != null) {
            mWebViewPtrMap.remove(webView.getWebId());
        }

        data.startLiveSubscriber.clear();
        data.endLiveSubscriber.clear();
        data.keyboardSubscriber.clear();
        mDataHashMap.remove(webView.getWebId());

        if (data.webViewWeakReference != null) {
            data.webViewWeakReference.clear();
        }

        if (data.stopLiveWebViewWeakReference != null) {
            data.stopLiveWebViewWeakReference.clear();
        }

        if (data.keyboardWebViewWeakReference != null) {
            data.keyboardWebViewWeakReference.clear();
        }

        super.onDestroy(webView);
    }

    /**
     * Reads iconID, title, callback, color, hidden and cornerID, with defaults 0, "", "", "",
     * false and 0, and forwards them all to the title bar's right button. The listener built here
     * calls the callback with empty arguments only if one was given. Every caller shown passes
     * null, so this built listener is always the one used.
     */
    private void setActionButton(final CustomWebView webView, JSONObject object, View.OnClickListener listener) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int iconID = object.optInt("iconID");
        String title = object.optString("title");
        final String callback = object.optString("callback");

        String color = object.optString("color");

        boolean hidden = object.optBoolean("hidden");
        int cornerID = object.optInt("cornerID");
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(callback)) {
                        callJs(webView, callback, "");
                    }
                }
            };
        }

        WebTitleBarInterface wtbi = titleInterface(webView);
        if (wtbi != null) {
            wtbi.setRightButton(callback, title, color, hidden, iconID, cornerID, listener);
        }
    }

    /**
     * Each key is optional and applied in order, but a value that getInt or getBoolean cannot
     * convert throws and skips all later keys. For example, a non-numeric "actionButton" leaves
     * navBgColor, navTextColor and bottomBar unapplied. swipeBack 1 (the default) lets swipe-back
     * through, and any other value asks the activity to intercept it.
     */
    private void setWebViewBehavior(CustomWebView webView, String json) {
        if (webView == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Activity activity = (Activity) webView.getContext();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            WebTitleBarInterface wtbi = titleInterface(webView);
            if (jsonObject.has("swipeBack")) { // 控制滑动返回
                int swipeBack = jsonObject.optInt("swipeBack", 1);
                if (activity instanceof WebSwipeBackInterceptInterface) {
                    ((WebSwipeBackInterceptInterface) activity).setNeedIntercept(swipeBack == 1 ? false : true);
                }
            }

            if (jsonObject.has("actionButton")) {
                if (wtbi != null) {
                    int actionButton = jsonObject.getInt("actionButton");
                    TextView rightText = wtbi.getRightText();
                    ImageView rightImage = wtbi.getRightImage();
                    if (rightText != null && rightImage != null) {
                        // Showing prefers the image when it has a drawable and falls back to the
                        // text; hiding always hides both.
                        if (actionButton == 1) { // 显示
                            if (rightImage.getDrawable() != null) {
                                rightImage.setVisibility(View.VISIBLE);
                                rightText.setVisibility(View.GONE);
                            } else {
                                rightImage.setVisibility(View.GONE);
                                rightText.setVisibility(View.VISIBLE);
                            }
                        } else { // 隐藏
                            rightText.setVisibility(View.GONE);
                            rightImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
            WebUiMethodInterface wmi = uiMethodInterface(webView);
            // The title bar background is changed only when the host reports that it is not full
            // screen.
            if (wmi != null && !wmi.isFullScreen() && jsonObject.has("navBgColor")) { // 标题栏背景颜色
                // getColorFromJSON returns -1 only for an integer -1, since string colors are
                // masked to 24 bits, and unreadable values give 0. A navBgColor of -1 or of an
                // unparseable string therefore both end up opaque black, 0xFF000000.
                final int color = getColorFromJSON(jsonObject, "navBgColor");
                if (wtbi != null) {
                    final int viewColor;
                    if (color == -1) {
                        viewColor = 0xFF000000;
                    } else {
                        viewColor = 0xFF000000 | color;
                    }
                    wtbi.setBackgroundColor(viewColor);
                }
            }
            // Text color follows setTitleColor's rule: -1 resets and any other value is made
            // opaque.
            if (wtbi != null && jsonObject.has("navTextColor")) {
                final int color = getColorFromJSON(jsonObject, "navTextColor");
                if (color == -1) {
                    wtbi.resetTitleBarTextColor();
                } else {
                    int viewColor = 0xFF000000 | color;
                    wtbi.setTitleBarTextColor(viewColor);
                }
            }

            wmi = uiMethodInterface(webView);
            if (wmi != null && jsonObject.has("bottomBar")) {
                // bottomBar must be a JSON boolean or a "true" or "false" string; anything else
                // throws and is logged.
                boolean visible = jsonObject.getBoolean("bottomBar");
                wmi.setBottomBarVisible(visible);
            }
        } catch (Exception e) {
            mLog.e(TAG, "setWebViewBehavior failed:" + e.getMessage());
        }
    }

    private void openView(CustomWebView webView, JSONObject jsonObject) {

    }

    /**
     * url, left and title always come from the top-level object, while target and animation come
     * from "options" when present. The _pggwv query parameter is parsed as a decimal flag only
     * when the host is not a BrowserActivity. If bit 0x10 is set, for example _pggwv=16 or 17, the
     * URL loads in the current view and an OpenUrlEvent is posted. Otherwise target 0 loads in
     * place, 2 hands the URL to ACTION_VIEW, and any other target opens a new BrowserActivity.
     */
    private void openUrl(CustomWebView webView, String param) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            final JSONObject object = new JSONObject(param);
            final String url = object.optString("url");
            final String left = object.optString("left");
            String title = object.optString("title");
            final JSONObject options = object.optJSONObject("options");
            final JSONObject finalObj = options == null ? object : options;
            final int target = finalObj.optInt("target");

            long flag = 0;
            if (!(activity instanceof BrowserActivity)) {
                long ruleFlag = 0;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (uri.isHierarchical()) {
                        String ruleStr = uri.getQueryParameter("_pggwv");
                        if (ruleStr != null) {
                            try {
                                // A non-numeric _pggwv is only logged, leaving the flag at 0 so
                                // target decides.
                                ruleFlag = Long.parseLong(ruleStr, 10);
                            } catch (NumberFormatException e) {
                                GLog.i(TAG, "get ruleStr is exception:" + e.getMessage());
                            }
                        }
                    }
                }
                flag = ruleFlag;
            }
            boolean directOpenByActivity = (flag & 0x10) != 0;
            if (directOpenByActivity) {
                webView.loadUrl(url);
                OpenUrlEvent event = new OpenUrlEvent(url);
                RxBus.getInstance().post(event);
            } else {
                if (target == 0) { // webview
                    webView.loadUrl(url);
                } else if (target == 2) { // browser
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, CODE_OPEN_URL_ONBROWSER);
                } else { // 新的webview页面显示
                    // An empty URL with a new-page target opens nothing and sends no reply.
                    if (!TextUtils.isEmpty(url)) {
                        long data = 0;
                        BrowserActivity.start(activity, url, left, title, data, null);

                        // The transition override runs right after starting the new page, so it
                        // replaces that page's entry animation: 1 means none, 2 means slide in
                        // from the bottom, and other values keep the default.
                        switch (finalObj.optInt("animation")) {
                            case 1:
                                activity.overridePendingTransition(0, 0);
                                break;
                            case 2:
                                activity.overridePendingTransition(R.anim.qzone_slide_in_from_bottom, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            mLog.e(TAG, "openUrl error:" + e.getMessage());
        }

    }

    /**
     * Integer values, including numeric strings that JSONObject converts, are returned unchanged
     * with any alpha bits intact. Other strings go through Color.parseColor and are masked to
     * their low 24 bits, so "#80FF0000" becomes 0xFF0000. A missing key or unparseable string
     * yields 0.
     */
    static int getColorFromJSON(JSONObject jsonObject, String key) {
        int color = 0;
        try {
            color = jsonObject.getInt(key);
        } catch (JSONException e) {
            try {
                String colorStr = jsonObject.getString(key);
                color = Color.parseColor(colorStr) & 0xFFFFFF;
            } catch (Exception e1) {
            }
        }
        return color;
    }

    private void setRightButton(CustomWebView webView, JSONObject object) {
        // A null object, such as a missing "right" in setTitleButtons, leaves the right button
        // unchanged.
        if (object == null) {
            return;
        }
        setActionButton(webView, object, null);
    }

    /**
     * A non-empty callback becomes the view's onCloseHandler, so the left button and close events
     * 8 and 9 share one handler. optString returns "" for a missing title, so the button is set
     * whenever the title bar is available. The listener holds the view weakly and reads
     * onCloseHandler when tapped, so a later setOnCloseHandler takes effect without rebinding.
     */
    private void setLeftButton(CustomWebView webView, JSONObject object) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (object == null) {
            return;
        }
        String title = object.optString("title");
        final String callback = object.optString("callback");
        if (!TextUtils.isEmpty(callback)) {
            webView.onCloseHandler = callback;
        }
        if (title != null) {
            WebTitleBarInterface wtbi = titleInterface(webView);
            if (wtbi != null) {
                final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
                wtbi.setLeftButton(title, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webViewPtr.get() == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                            callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                        }
                    }
                });
            }
        }
    }

    private void setWebTitle(CustomWebView webView, String title) {
        // A null title leaves the current title unchanged.
        if (title != null) {
            WebTitleBarInterface wtbi = titleInterface(webView);
            if (wtbi != null) {
                wtbi.setWebTitle(title);
            }
        }
    }

    /**
     * Rebinds the left button with a null title and a listener that calls the view's current
     * onCloseHandler. Like setLeftButton, it holds the view only through a weak reference.
     */
    private void setLeftButtonListener(CustomWebView webView) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WebTitleBarInterface wtbi = titleInterface(webView);
        if (wtbi != null) {
            final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
            wtbi.setLeftButton(null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webViewPtr.get() == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                        callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                    }
                }
            });
        }
    }

    /**
     * setRequestedOrientation is called only when the requested orientation differs, so repeating
     * a request for the current orientation causes no extra call.
     */
    public void setOrientation(CustomWebView webView, int type) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (type == 0) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (type == 1) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Only a live BrowserActivity can report a keyboard height; all other hosts and finishing
     * activities give 0.
     */
    private int getKeyboardHeight(CustomWebView webView) {
        if (webView == null) {
            return 0;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return 0;
        }

        if (activity instanceof BrowserActivity) {
            return ((BrowserActivity) activity).getKeyboardHeight();
        }

        return 0;
    }

    /**
     * Keeps the shared LiveBroadcastManager in liveBroadcastManager and calls reset() first when
     * its status is 9. It then starts a broadcast with the stored game id and live mode 0.
     */
    private void openLive(WebView webView, String title, String subject, String hallID) {
        LiveLog.d(TAG, "openLive");
        Activity activity = (Activity) webView.getContext();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        liveBroadcastManager = LiveBroadcastManager.instance();

        int status = liveBroadcastManager.getLiveBroadcastStatus();
        if (status == 9) {
            LiveLog.d(TAG, "openLive...reset");
            liveBroadcastManager.reset();
        }

        String gameID = LiveBroadcastManager.instance().getGameID();
        int liveMode = 0;

        liveBroadcastManager.startLiveBroadcast(activity, title, subject, gameID, liveMode);
    }

    private void openLogin(CustomWebView webView, String[] args) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
    }

    /**
     * Returns true only when a live BrowserActivity received the visibility change; the handler
     * echoes this value back to the page.
     */
    private boolean setTitleVisible(CustomWebView webView, boolean visible) {
        if (webView == null) {
            return false;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (!(activity instanceof BrowserActivity)) {
            return false;
        }

        BrowserActivity ba = (BrowserActivity) activity;
        ba.setTitleBarVisible(visible);
        return true;
    }
}
