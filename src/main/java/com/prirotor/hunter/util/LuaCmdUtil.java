/*
 * Bridges the native Android layer and the game's Lua code in both directions. Outgoing, execute
 * adds a command code to a JSON object, and sendGameNativeBroadcast wraps it in a LuaMessage
 * inside a local broadcast aimed at GameActivity; it also queues the message while the game is
 * still initializing. Incoming, handleLuaCmd dispatches each LuaMessage by its type to browser,
 * patch, chat, payment and account SDK calls, photo saving and the live-streaming SDK. The live
 * commands share mQGameBridge and mQGameAccount, which initQGameKit must set up before the other
 * live commands can run.
 */
package com.prirotor.hunter.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gm99.qh.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.kof.utils.CommonUtils;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.GameApplication;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.prirotor.abroad.manager.component.YinSdkProxy;
import com.prirotor.abroad.manager.log.YinLogger;
import com.prirotor.hunter.log.tlog.TlogManager;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.lib.Natives;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.LiveApplication;
import com.tencent.qgame.livesdk.bridge.LogListener;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理lua命令工具
 */
public class LuaCmdUtil {

    /**
     * TAG : String类型 打印标签.
     */
    private static final String TAG = LuaCmdUtil.class.getSimpleName();

    /**
     * mLuaACmd : luaACmd对象实例.
     */
    private static LuaCmdUtil mLuaACmd = null;

    /**
     * Becomes true after the first "lua_init_fail" load report reaches the quit step. Because it
     * is static, any later failure report in the same process takes the other branch and only
     * closes the loading view.
     */
    private static boolean lua_init_fail_handled = false;


    /**
     * The command codes in this class are strings that execute places in the outgoing JSON "cmd"
     * field, and both the CMD_ and REC_ groups travel that way. handleLuaCmd switches on Natives
     * constants instead.
     */
    public static final String CMD_37_LOGIN_SUCCESS = "372001";//37登录成功

    public static final String CMD_37_LOGIN_FAILURE = "372002";//37登录失败

    public static final String CMD_37_LOGOUT_SUCCESS = "372003";//37登出成功

    public static final String CMD_37_LOGOUT_FAILURE = "372004";//37登出失败

    public static final String CMD_37_PAY = "373002";//37支付

    public static final String CMD_SEND_TOAST_TEXT = ""; //toast文字

    public static final String CMD_SEND_QQ_LOGIN = "10001"; //发送qq登录

    public static final String CMD_SEND_INSTALLED_PLATFORM = "10011";//安装平台列表

    public static final String CMD_SEND_LOGIN_CANCEL = "10012";//取消登陆

    public static final String CMD_SEND_SHARE_SUCCESS = "10013";//分享成功回调

    public static final String CMD_SEND_TLOG = "10014";//New Tlog

    public static final String CMD_SEND_WX_LOGIN = "10015";//发送微信登录

    public static final String CMD_SEND_DIFF_USER_LOGIN = "10016";//是否是不同用户

    public static final String CMD_SEND_PAY_CALLBACK = "10017";//支付结果回调

    public static final String CMD_SEND_PAY_NEED_LOGIN = "10018";//需要登录可支付


    public static final String CMD_SEND_REFRESH_LOGIN_INFO = "10019";//刷新登录态成功

    public static final String CMD_SEND_SHOW_MSG = "10020";//显示消息闪烁提示框

    public static final String CMD_SEND_SHOW_ASYNC_VIEW = "10021";///显示异步加载

    public static final String CMD_SEND_SHOW_CLOSE_ASYNC = "10022";//关闭异步加载

    public static final String CMD_SEND_REFRESH_LOGIN_INFO_FAIL = "10023";//刷新登录态失败

    public static final String CMD_SEND_REFRESH_QQ_LOGIN = "10024";//用原生刷新QQ登录态

    public static final String CMD_SEND_REFRESH_WX_LOGIN = "10025";//用原生刷新微信登录态

    public static final String CMD_SEND_LOGOUT = "10026";//退出登录

    public static final String CMD_SEND_NEED_LOGIN = "10027";//需要登录

    public static final String CMD_SEND_QQ_LOGIN_FAILED = "10028";//QQ登录失败

    public static final String CMD_SEND_WX_LOGIN_FAILED = "10029";//微信登录失败

    public static final String CMD_SEND_WEBVIEW_DISMISS_CALLBACK = "10030";//游戏公告界面dismiss的回调

    public static final String CMD_SEND_YH_LOGIN_SUCCES = "10031";//有鹤登录成功

    public static final String CMD_SEND_QQ_GAME_FRIENDS_INFO = "10033";//获取QQ好友信息

    public static final String CMD_SEND_UPDATE_MSDK_MY_INFO = "10034";//更新我的好友信息

    public static final String CMD_SEND_UPDATE_GAME_FRIENDS_LIST = "10035";//更新游戏好友列表

    public static final String CMD_SEND_UPDATE_LOGIN_SVR_LIST = "10036";//更新游戏登录服务器列表

    public static final String CMD_SEND_UPDATE_LOGIN_SVR_LIST_FAILED = "10037";//更新游戏登录服务器列表失败

    public static final String CMD_SEND_GET_RUNTEXT = "10038";//获取滚动公告

    public static final String CMD_SEND_GET_NOTICE = "10039";//获取游戏公告

    public static final String CMD_UPDATE_MY_OR_FRIENDS_INFO = "10040";//根据openid刷新个人自己或好友的信息

    public static final String CMD_CLOSE_AUTO_LOGIN_NETWORK = "10041";//关闭游戏内自动登录

    public static final String CMD_SHARE_RESULT_BACK_INFO = "10042";//游戏内分享结果回调信息

    public static final String CMD_MSDK_FEEDBACK_RESULT = "10043";//腾讯反馈是否处理

    public static final String CMD_SEND_REALNAME_AUTH = "10098";//实名验证回调

    //实时回复给lua的参数
    public static final String REC_AUDIO_MUTE_STATE = "50";//静音设置
    public static final String REC_WIFI_STATE_INFO = "51";//wifi状态

    public static final String REC_MSDK_WEBVIEW_STATE = "10099";//webview是否可见
    /**
     * Sent by LuaApi.UpdateAppInfoToLua with the application paths, emulator data and configured
     * URLs.
     */
    public static final String REC_APP_INFO = "10062";//初始化游戏Info
    public static final String REC_MIDAS_PAY_RESULT = "10063";//米大师支付返回值
    public static final String REC_MSDK_WAKEUP_RET = "10064";//wxwakeup接口回调

    public static final String REC_PHOTO_TO_ALBUM = "10081";//保存图片到相册

    /*******************QGAMEKIT************************/
    public static final String REC_QGAMEKIT_INIT = "10067";//初始化QGAMEKIT
    /**
     * These four codes are the replies that initQGameKit's listeners send to Lua: error codes,
     * live status, share content and log lines. 10067 answers the setup call itself.
     */
    public static final String REC_QGAMEKIT_ERROR_CODE = "10068";//错误信息返回
    public static final String REC_QGAMEKIT_LIVE_STATUS = "10069";//游戏直播状态
    public static final String REC_QGAMEKIT_SHARE_CONTENT = "10070";//游戏直播分享
    public static final String REC_QGAMEKIT_LIVE_LOG = "10071";//record日志

    public static final String REC_JOIN_GROUP_V2 = "10094";

    /*******************社交组队RECV************************/
    public static final String REC_CREATE_QQ_GROUP_V2 = "10092";//创建QQ群
    public static final String REC_GET_GROUP_CODE_V2 = "10095";//拉起QQ群聊
    public static final String REC_QUERY_BIND_GUILD_V2 = "10093";//查询是否绑定QQ社区
    public static final String REC_QUERY_QQ_GROUP_INFO_V2 = "10091";//查询QQ群信息

    public static final String REC_UNBIND_GROUP_V2 = "10096";

    public static final String REC_CLEAN_LOCATION = "10060";//清理位置信息

    public static final String REC_GET_LOCATION_INFO = "10057";//获取位置信息
    public static final String REC_GET_NEAR_BY_PERSON_INFO = "10059";//获取附近的人
    public static final String REC_NETWORK_STATE_INFO = "10061";//网络状态获取
    public static final String REC_QUERY_QQ_GROUP_KEY = "10053";//查询QQ群密钥
    public static final String REC_QUERY_QQ_GROUP_INFO = "10050";//查询QQ群信息
    public static final String REC_BIND_QQ_GROUP = "10051";//绑定QQ群
    public static final String REC_UNBIND_GROUP = "10052";//解绑QQ群

    public static final String REC_JOIN_QQGROUP = "10054";//加入QQ群
    public static final String REC_QUERY_WX_GROUP_INFO = "10055";//查询微信群信息
    public static final String REC_CREATE_WX_GROUP = "10056";//创建微信群
    public static final String REC_JOIN_WX_GROUP = "10057";//加入微信群

    public static final String REC_QUERY_WX_GROUP_STATUS = "10065";//查询微信群是否存在
    public static final String REC_QQ_JOIN_GROUP_STATUS = "10066";//qq群加入

    /**
     * contrustor.<br/>
     * 私有构造函数，确保唯一实例
     */
    private LuaCmdUtil() {

    }

    /**
     * Creates the singleton lazily and also re-creates the shared message cache if it is null, so
     * the queue exists before any instance method appends to it.
     */
    public static LuaCmdUtil getInstance() {

        if (mLuaACmd == null) {
            mLuaACmd = new LuaCmdUtil();
        }

        if (mCacheNativeMsgQueue == null) {
            mCacheNativeMsgQueue = new ArrayList<Map<String, Object>>();
        }

        return mLuaACmd;
    }

    /**
     * execute:(执行lua命令). <br/>
     *
     * @param context Context类型 当前上下文对象
     * @param cmd     String类型 cmd命令
     * @param json    JsonObject类型 需要传递给lua的数据
     */
    public void execute(Context context, String cmd, JsonObject json) {

        // Adds "cmd" to the caller's own object, so the passed JsonObject is changed and any
        // existing "cmd" property is replaced. For example, {"msg":"hi"} with code 10020 becomes
        // {"msg":"hi","cmd":"10020"} before it is serialized into the message.
        json.addProperty("cmd", cmd);
        LogUtils.d(TAG, "cmd =" + json.toString());
        LuaMessage message = new LuaMessage();
        message.msg = json.toString();
        // Both execute overloads send Lua commands with broadcast type 503.
        sendGameNativeBroadcast(context, 503, message);
    }

    /**
     * execute:(执行lua命令). <br/>
     *
     * @param context Context类型 当前上下文对象
     * @param cmd     String类型 cmd命令
     */
    public void execute(Context context, String cmd) {

        // Takes the same path as the overload above, but the payload holds only the command code,
        // for example {"cmd":"10026"}.
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmd);
        LogUtils.d(TAG, "cmd =" + json.toString());
        LuaMessage message = new LuaMessage();
        message.msg = json.toString();
        sendGameNativeBroadcast(context, 503, message);
    }

    /**
     * sendGameNativeBroadcast:(发送消息给lua端). <br/>
     *
     * @param broadcast 将要发送的消息类型
     * @param luamessage 需要传递给游戏的信息
     */
    public void sendGameNativeBroadcast(Context context, int broadcast, LuaMessage luamessage) {

        // With a null context no broadcast is sent, but the caching step below still runs.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("action.native.message");
            // The intent names GameActivity and carries the type and message as extras.
            // LocalBroadcastManager keeps it inside this process, and receivers pick it up by the
            // "action.native.message" action.
            intent.setClass(context, GameActivity.class);
            intent.putExtra("broadcast", broadcast);
            intent.putExtra("luamessage", luamessage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            LogUtils.d(TAG, "send broadcast type : " + broadcast);
        }

        //游戏核心尚未初始化完成时先把消息缓存起来，待游戏核心启动后再发送给lua
        if (GameActivity.getInstance() != null && !GameActivity.getInstance().isInitGameFinish()) {
            // A message is cached only when a GameActivity exists and reports that initialization
            // is unfinished. It is cached in addition to the broadcast above, not instead of it.
            // Each entry mirrors the two intent extras under the same keys.
            Map<String, Object> cacheMsg = new HashMap<String, Object>();
            cacheMsg.put("broadcast", broadcast);
            cacheMsg.put("luamessage", luamessage);
            mCacheNativeMsgQueue.add(cacheMsg);
        }
    }

    /**
     * Shared through the static field. Entries are only added in sendGameNativeBroadcast, and
     * getCacheNativeMsgQueue hands out this same list object.
     */
    private static List<Map<String, Object>> mCacheNativeMsgQueue = new ArrayList<Map<String, Object>>();

    public List<Map<String, Object>> getCacheNativeMsgQueue() {
        return mCacheNativeMsgQueue;
    }

    public Gson gson = new Gson();

    /**
     * Parses Lua's patch JSON into GameActivity's static patch fields. The inner try lets a
     * missing key stop the assignments part way. For example, without "isGrayPatch", patchdir and
     * notice are already set but isUpdatePatchInGame keeps its old value, and the code after the
     * inner try still runs. Text that is not JSON at all throws at construction and skips
     * everything, including the flag below.
     */
    private void updatePatch(String data) {
        try {
            Log.e("updatePatch", data);
            JSONObject object = new JSONObject(data);
            try {
                String patchdir = object.getString("patchdir_android");
                String notice = object.getString("notice");
                GameActivity.patchdir = patchdir;
                GameActivity.patchnotice = notice;
                GameActivity.isGrayPatch = object.getInt("isGrayPatch");
                GameActivity.isUpdatePatchInGame = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            GameActivity activity = GameActivity.getInstance();
            if (activity != null) {
                // Set only while a GameActivity instance exists, and set even when the field
                // parsing above failed.
                GameActivity.gameloopStatusFlag = -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches one message from Lua by its type. An exception thrown by any case is caught by
     * the outer handler and logged, so a bad message does not propagate to the caller. Examples
     * are malformed JSON, a non-numeric number, or a live command arriving while mQGameBridge is
     * null.
     */
    public void handleLuaCmd(Context context, LuaMessage msgObj) {
        try {
            LogUtils.d(TAG, "lua cmd " + msgObj.toString());
            //解析来自于lua的命令
            switch (msgObj.type) {

                case Natives.SHOW_WEB://打开系统浏览器
                    // A null or empty URL is logged and ignored; no browser is opened.
                    if(msgObj.msg==null||msgObj.msg.isEmpty()){
                        YinLogger.info("[ Yin ]","open browser fail,please check parameters");
                        break;
                    }
                    // Uses the application context, and falls back to the application's base
                    // context when that is null.
                    Context openBrowserContext = context.getApplicationContext();
                    if(openBrowserContext == null)
                        openBrowserContext = GameApplication.getApplication().getBaseContext();
                    CommonUtils.openSystemDefaultBrowser(openBrowserContext,msgObj.msg);
                    break;
                case Natives.UPDATE_PATCH:
                    updatePatch(msgObj.msg);
                    break;
                case Natives.SHOW_EXIT_GAME:
                    if (GameActivity.getInstance() != null) {
                        GameActivity.getInstance().onExitGameDailog();
                    }
                    break;
                case Natives.CHANGE_ANIM_INTERVAL:
                    // An empty string is skipped. "30" sets the default frame to 30. Non-numeric
                    // text throws NumberFormatException, and a null msg passes this test but then
                    // throws; the outer catch logs both.
                    if (!("".equals(msgObj.msg))) {
                        int frame = Integer.parseInt(msgObj.msg
                                .toString());
                        GameApplication.getApplication().setDefaultFrame(frame);
                    }
                    break;
                case Natives.SEND_TLOG:
                    if (msgObj.msg != null) {
                        TlogManager.getInstance().sendTlogformLua(msgObj.msg);
                    }
                    break;
                case Natives.CMD_START_CHAT:
                    GameFragment.newInstance().startChat();
                    break;
                case Natives.CMD_END_CHAT:
                    GameFragment.newInstance().endChart();
                    break;
                // No break follows, so after logging, a pay launch falls into the photo-saving
                // case and passes the same extraInfo to saveBmp2Gallery.
                case Natives.CMD_LAUNCH_PAY:
                    YinLogger.info("[ Yin ]","[CMD_LAUNCH_PAY]\u8c03\u8d77\u652f\u4ed8: msg=" + msgObj.msg
                            + " extraInfo=" + msgObj.extraInfo);
                    // 之后同样保存图片到相册
                case Natives.CMD_SAVE_PHOTO_TO_ALBUM://保存图片到相册
                    IoUtil.saveBmp2Gallery(msgObj.extraInfo);
                    break;
                case Natives.CMD_37_LOGIN_PLATFORM://登录
                    YinLogger.info("[ Yin ]","[CMD_37_LOGIN_PLATFORM]\u767b\u5f55");
                    // This call and the other proxy calls below pass GameActivity's static
                    // instance, not the context argument.
                    YinSdkProxy.getInstance().autoLogin(GameActivity.getInstance());
                    break;
                case Natives.CMD_37_LOGOUT_PLATFORM://登出
                    YinLogger.info("[ Yin ]","[CMD_37_LOGOUT_PLATFORM]\u767b\u51fa");
                    YinSdkProxy.getInstance().logout(GameActivity.getInstance());
                    break;
                case Natives.CMD_37_PAY_PLATFORM://支付
                    YinLogger.info("[ Yin ]","[CMD_37_PAY_PLATFORM]\u8c03\u8d77\u652f\u4ed8: msg=" + msgObj.msg
                            + " extraInfo=" + msgObj.extraInfo);
                    // The pay request is the raw extraInfo string from Lua; msg is only logged.
                    YinSdkProxy.getInstance().pay(GameActivity.getInstance(), msgObj.extraInfo);
                    break;
                case Natives.CMD_SEND_LOGIN_TLOG://补充 LoginInfo
                    // Only logs worldId and roleId. A missing key throws JSONException, which is
                    // caught right here, so the outer handler does not see it.
                    if (msgObj.extraInfo != null && !msgObj.extraInfo.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(msgObj.extraInfo);
                            LogUtils.d(TAG, "SendLoginTlog worldId = " + json.getString("worldId"));
                            LogUtils.d(TAG, "SendLoginTlog roleId               = " + json.getString("roleId"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Natives.CMD_37_UPLOAD_PLATFORM://事件收集
                    YinLogger.info("[ Yin ]","[CMD_37_UPLOAD_PLATFORM]\u4e8b\u4ef6\u4e0a\u4f20: msg=" + msgObj.msg
                            + " extraInfo=" + msgObj.extraInfo);
                    YinSdkProxy.getInstance().actionUpload(GameActivity.getInstance(),msgObj.extraInfo);
                    break;
                case Natives.CMD_37_USER_CENTER://用户中心
                    YinLogger.info("[ Yin ]","[CMD_37_USER_CENTER]\u7528\u6237\u4e2d\u5fc3");
                    YinSdkProxy.getInstance().userCenter(GameActivity.getInstance());
                    break;
                case Natives.CMD_37_CUSTOMER_CHAT://客服聊天
                    YinLogger.info("[ Yin ]","[CMD_37_CUSTOMER_CAHT]\u5ba2\u670d\u804a\u5929");
                    YinSdkProxy.getInstance().customerServiceChat(GameActivity.getInstance());
                    break;
                case Natives.CMD_37_CUSTOMER_FAQ://客服工单
                    YinLogger.info("[ Yin ]","[CMD_37_CUSTOMER_FAQ]FAQ\u5ba2\u670d\u5de5\u5355");
                    YinSdkProxy.getInstance().customerServiceFAQ(GameActivity.getInstance());
                    break;
                case Natives.CMD_37_FACEBOOK_SHARE://分享
                    YinLogger.info("[ Yin ]","\u5206\u4eab\u56fe\u7247: msg: " + msgObj.msg + " extraInfo: " + msgObj.extraInfo);
                    YinSdkProxy.getInstance().share(GameActivity.getInstance(),msgObj.extraInfo);
                    break;
                case Natives.CMD_37_FACEBOOK_CENTER://社交
                    YinLogger.info("[ Yin ]","\u793e\u4ea4\u4e2d\u5fc3: msg: " + msgObj.msg + " extraInfo: " + msgObj.extraInfo);
                    YinSdkProxy.getInstance().socialCenter(GameActivity.getInstance(), msgObj.extraInfo);
                    break;
                case Natives.CMD_37_INVITE_FRIEND://邀请社交好友
                    YinLogger.info("[ Yin ]","\u9080\u8bf7\u793e\u4ea4\u597d\u53cb: msg: " + msgObj.msg + " extraInfo: " + msgObj.extraInfo);
                    YinSdkProxy.getInstance().inviteFriends(GameActivity.getInstance(), msgObj.extraInfo);
                    break;
                case Natives.CMD_37_FBFRIENDS_INFO://获取fb好友信息
                    YinLogger.info("[ Yin ]","\u83b7\u53d6fb\u597d\u53cb\u4fe1\u606f");
                    YinSdkProxy.getInstance().getFBFriendsInfo(GameActivity.getInstance());
                    break;

                case Natives.CMD_QGAMEKIT_INIT://直播初始化
                    // Must run before every other live command, because they all act on the bridge
                    // this creates.
                    initQGameKit(context, new JSONObject(msgObj.msg));
                    break;
                case Natives.CMD_ENTER_LIVE_HANLL_IN_GAME://进入直播大厅，游戏内
                    mQGameBridge.enterLiveHallInGame(GameActivity.getInstance());
                    break;
                case Natives.CMD_QGAMEKIT_UPDATE_ACCOUNT://刷新直播账号
                    updateQGameAccount(new JSONObject(msgObj.msg));
                    break;
                case Natives.CMD_QGAMEKIT_TEARDOWN://断开直播
                    mQGameBridge.tearDown();
                    break;
                case Natives.CMD_QGAMEKIT_SET_ENVIRONMENT://设置沙箱环境
                    // The text is trimmed before parsing, so " 1 " gives environment type 1.
                    mQGameBridge.setEnvironmentType(Integer.parseInt(msgObj.msg.trim()));
                    break;
                case Natives.CMD_QGAMEKIT_START_LIVE://开始直播
                    JSONObject live = new JSONObject(msgObj.msg);
                    // A missing title or description becomes an empty string through optString.
                    mQGameBridge.startLiveBroadcast(live.optString("title"), live.optString("description"));
                    break;
                case Natives.CMD_QGAMEKIT_EXIT_LIVE://退出直播
                    mQGameBridge.stopLiveBroadcast();
                    break;
                case Natives.CMD_QGAMEKIT_DISABLE_LIVE://关闭直播: the live SDK is torn down and must be set up again (20073)
                    mQGameBridge.tearDown();
                    // From here on, the other live commands throw on the null bridge and are only
                    // logged, until 20073 builds a new one.
                    mQGameBridge = null;
                    break;
                case Natives.CMD_ENTER_ANCHORROOM://进入主播房间
                    JSONObject room = new JSONObject(msgObj.msg);
                    // anchorId is required and throws if absent. The remaining fields default to
                    // false or 0, except needDrag, which defaults to true.
                    mQGameBridge.enterLiveRoomInGame(GameActivity.getInstance(), room.getString("anchorId"),
                            room.optBoolean("screenOri"), room.optInt("x"), room.optInt("y"),
                            room.optInt("width"), room.optInt("height"), room.optBoolean("needDrag", true));
                    break;

                case Natives.CMD_LOAD_COMPLETED:
                    // Only the first "lua_init_fail" report goes to the quit dialog; a later one,
                    // or any other text, closes the loading view instead. If no GameActivity
                    // exists at that moment, the flag is still set and no dialog appears for this
                    // process. A null msg throws and is only logged.
                    if (msgObj.msg.equals("lua_init_fail") && !lua_init_fail_handled) {
                        lua_init_fail_handled = true;
                        GameActivity act = GameActivity.getInstance();
                        if (act != null)
                            CommonUtils.quitGameWithDialog(act.getResources().getString(R.string.lua_init_fail));

                    } else {
                        Natives.closeLoadingView();
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "execute", e);
        }
    }

    /** The live SDK's bridge, built by Lua 20073; the other live commands act on it. */
    private QGameBridge mQGameBridge;

    /** The game's account for the live SDK, as Lua last gave it (20073, 20075). */
    private Account mQGameAccount;

    /**
     * Lua 20073: {"gameId", "wnsId", "screenWidth", "screenHeight", "environmentType", the account's
     * "loginType", "appId", "openId", "accessToken", and "danmakuEnabled"}. Builds the bridge,
     * sets it up with the account, and has its listeners answer the game: 10068 error code,
     * 10069 live status, 10070 share content, 10071 live log; replies 10067 with setup's result.
     */
    private void initQGameKit(final Context context, JSONObject init) throws JSONException {
        // Initializes the live SDK with the application before the bridge is constructed.
        LiveApplication.init(GameApplication.getApplication());
        // The account is stored before setup so that the UserAccountListener below can return it.
        // If a required key later in this method is missing, the JSONException propagates to
        // handleLuaCmd after the account has already been replaced.
        mQGameAccount = toAccount(init);
        String gameId = init.getString("gameId");
        // gameId, screenWidth and screenHeight are required. wnsId falls back to gameId, and
        // environmentType falls back to 0.
        mQGameBridge = new QGameBridge(GameActivity.getInstance(), gameId, init.optString("wnsId", gameId),
                init.getInt("screenWidth"), init.getInt("screenHeight"), init.optInt("environmentType"));
        // Each listener captures the context passed in now and uses it for every later reply to
        // Lua.
        mQGameBridge.setErrorCodeListener(new ErrorCodeListener() {
            @Override
            public void onResult(int errorCode, String errorMessage) {
                JsonObject json = new JsonObject();
                json.addProperty("errorCode", errorCode);
                json.addProperty("errorMessage", errorMessage);
                execute(context, REC_QGAMEKIT_ERROR_CODE, json);
            }
        });
        mQGameBridge.setLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int liveState) {
                JsonObject json = new JsonObject();
                json.addProperty("liveState", liveState);
                execute(context, REC_QGAMEKIT_LIVE_STATUS, json);
            }
        });
        mQGameBridge.setShareListener(new ShareListener() {
            @Override
            public void share(ShareContent content) {
                JsonObject json = new JsonObject();
                json.addProperty("title", content.title);
                json.addProperty("description", content.description);
                json.addProperty("targetUrl", content.targetUrl);
                json.addProperty("imageUrl", content.imageUrl);
                execute(context, REC_QGAMEKIT_SHARE_CONTENT, json);
            }
        });
        // This log listener is set on the LiveBroadcastManager singleton, not on the bridge.
        LiveBroadcastManager.instance().setLogListener(new LogListener() {
            @Override
            public void log(String content) {
                JsonObject json = new JsonObject();
                json.addProperty("log", content);
                execute(context, REC_QGAMEKIT_LIVE_LOG, json);
            }
        });
        // Bullet comments (danmaku) stay on unless Lua sends false.
        mQGameBridge.setDanmakuEnabled(init.optBoolean("danmakuEnabled", true));
        // The listener reads mQGameAccount each time it is called, so after updateQGameAccount
        // replaces the field, it returns the new account.
        boolean setup = mQGameBridge.setup(new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return mQGameAccount;
            }
        });
        // Lua receives setup's boolean and the bridge's support check, for example
        // {"result":true,"isSupported":false,"cmd":"10067"}.
        JsonObject json = new JsonObject();
        json.addProperty("result", setup);
        json.addProperty("isSupported", mQGameBridge.isLiveBroadcastSupported());
        execute(context, REC_QGAMEKIT_INIT, json);
    }

    /** Lua 20075: the game's new account, {"loginType", "appId", "openId", "accessToken"}. */
    private void updateQGameAccount(JSONObject account) {
        // Needs a bridge built by initQGameKit; otherwise the call below throws and handleLuaCmd
        // logs it. The stored account is replaced before that call.
        mQGameAccount = toAccount(account);
        mQGameBridge.updateUserAccount(mQGameAccount.loginType, mQGameAccount.appId,
                mQGameAccount.openId, mQGameAccount.accessToken);
    }

    /**
     * Missing keys do not throw: loginType becomes 0 and the strings become empty. For example,
     * {"openId":"a"} gives Account(0, "", "a", "").
     */
    private static Account toAccount(JSONObject json) {
        return new Account(json.optInt("loginType"), json.optString("appId"),
                json.optString("openId"), json.optString("accessToken"));
    }
}
