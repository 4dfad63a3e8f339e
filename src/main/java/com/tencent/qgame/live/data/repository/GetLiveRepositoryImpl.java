/*
 * Wraps the live-streaming backend calls behind one shared instance. Each method builds a
 * ToServiceMsg with a service command string, attaches a typed request packet, and sends it
 * through WnsClient. It then uses an RxJava map to turn the typed response into an app-side model,
 * so callers only get a result once they subscribe. In most mappers a null response or payload
 * fails Preconditions.checkNotNull, and the exception thrown inside map reaches the subscriber as
 * an error. applyLive and getModelConfig share a per-game SharedPreferences cache of model
 * configuration, keyed by version, and getUserConfig keeps its own per-game cache of user flags.
 */
package com.tencent.qgame.live.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.utils.Preconditions;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsClient;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGameAnchorGame.SGameBindInfo;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;

public class GetLiveRepositoryImpl implements IGetLiveRepository {

    /**
     * Used as a prefix: the game id is appended to it, so each game gets its own preferences file.
     * For example, game "123" reads and writes "sdk_model_config123", which holds the KEY_VERSION
     * and KEY_CONFIGURE entries.
     */
    public static final String MODEL_CONFIG_SP = "sdk_model_config";
    /**
     * Version of the cached model config. When nothing is cached it reads as 0, and that 0 is what
     * the server receives as the client's version.
     */
    private static final String KEY_VERSION = "key_version";
    /**
     * Raw JSON string of the cached model config, parsed with Gson into ModelConfig whenever the
     * server sends no newer one.
     */
    public static final String KEY_CONFIGURE = "key_configure";

    /**
     * Also a prefix; getUserConfig appends the game id, giving each game a separate user-config
     * file.
     */
    public static final String USER_CONFIG_SP = "sdk_user_config";
    /**
     * Section name sent inside SGetUserConfReq. It has the same text as USER_CONFIG_SP but is a
     * request field, not a file name.
     */
    private static final String GET_USER_CONFIG_SECTION = "sdk_user_config";
    /**
     * Key for the boolean that getUserConfig derives from the response's dump_flv_enabled field
     * (any nonzero value is true).
     */
    public static final String KEY_DUMP_FLV_ENABLE = "dump_flv_enable";
    public static final String KEY_DUMP_YUV_ENABLE = "dump_yuv_enable";
    /**
     * Stored as the raw int log_level from the server, not converted.
     */
    public static final String KEY_LOG_LEVEL = "log_level";
    /**
     * Holds the userConfig JSON string, reused on later calls when the server omits it.
     */
    public static final String KEY_USER_CONFIG = "user_config";

    /**
     * Private so the only instance is the one built in Holder.
     */
    private GetLiveRepositoryImpl() {

    }

    /**
     * Initialization-on-demand holder: the instance is built the first time Holder is touched, and
     * JVM class initialization makes that thread-safe without locking.
     */
    public static GetLiveRepositoryImpl getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final GetLiveRepositoryImpl instance = new GetLiveRepositoryImpl();
    }

    /**
     * Requests a live slot and asks for the device's model config in the same round trip by
     * embedding an SGetModelConfReq. The returned info carries the push and play URLs plus a
     * ModelConfig that comes either from the server or from the per-game cache.
     */
    @Override
    public Observable<LiveApplyRspInfo> applyLive(Context context, String room_name, String game_id, String game_real_name,
                                                  int team_type) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_apply")
                .build();
        // The cache is read before sending because the cached version goes into the request; the
        // same SharedPreferences object is reused inside the mapper to update the cache.
        SharedPreferences sp = context.getSharedPreferences(
                MODEL_CONFIG_SP + game_id, Context.MODE_PRIVATE);
        // Declared final so the anonymous Func1 can capture it and compare it against the version
        // the server returns.
        final int version = sp.getInt(KEY_VERSION, 0);
        // Extra device details sent as string pairs alongside the fixed SGetModelConfReq fields;
        // numeric values are turned into text with String.valueOf.
        Map<String,String> info=new HashMap<String,String>();
        info.put("osVersion", Build.VERSION.SDK);
        info.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
        info.put("cpu_abi", Build.CPU_ABI);
        info.put("cpu_abi2", Build.CPU_ABI2);
        info.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
        info.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(context)));
        // Display width and height are cast to int, so any fractional part is dropped. Dpi comes
        // from the supplied context, unlike getModelConfig where the caller passes it in.
        SGetModelConfReq req = new SGetModelConfReq("model_configure", version,
                Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.FINGERPRINT,
                DeviceInfoUtil.getDisplayDpi(context),
                (int) DeviceInfoUtil.getDisplayWidth(context), (int) DeviceInfoUtil.getDisplayHeight(context),
                Build.HARDWARE, info);
        // The model-config request is nested inside the apply request rather than sent on its own.
        toServiceMsg.setRequestPacket(new SLiveApplyReq(room_name, game_id, game_real_name, team_type, req));
        return WnsClient.getInstance().
                sendWnsRequest(toServiceMsg, SLiveApplyRsp.class).map(new Func1<FromServiceMsg<SLiveApplyRsp>, LiveApplyRspInfo>() {
                    @Override
                    public LiveApplyRspInfo call(FromServiceMsg<SLiveApplyRsp> fromServiceMsg) {
                        // Throwing here inside map turns a missing message into an onError for the
                        // subscriber instead of returning a half-filled result.
                        Preconditions.checkNotNull(fromServiceMsg);

                        SLiveApplyRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        LiveApplyRspInfo info = new LiveApplyRspInfo();
                        info.pid = rsp.pid;
                        info.sid = rsp.sid;
                        info.pushUrl = rsp.push_url;
                        info.playUrl = rsp.play_url;
                        info.allotDuration = rsp.allot_duration;
                        info.expireTime = rsp.expire_ts;
                        // Only a share_status of exactly 0 enables sharing; every other value
                        // gives false.
                        info.isCanShare = (rsp.share_status == 0);
                        // Starts as an empty ModelConfig, which is what the caller gets when the
                        // response has no sdk_model_conf_rsp at all.
                        info.modelConfigInfo = new ModelConfig();
                        // Worked example: with version 3 cached, a response with version 5 and
                        // non-empty JSON overwrites the cache with 5 and the new JSON and parses
                        // it. A response with version 3, or with empty JSON, falls back to parsing
                        // the cached JSON instead.
                        if (rsp.sdk_model_conf_rsp != null) {
                            // Cache a newer config from the server, otherwise use the cached one
                            if (!TextUtils.isEmpty(rsp.sdk_model_conf_rsp.configure)
                                    && version != rsp.sdk_model_conf_rsp.version) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(KEY_VERSION, rsp.sdk_model_conf_rsp.version);
                                editor.putString(KEY_CONFIGURE, rsp.sdk_model_conf_rsp.configure);
                                // commit writes synchronously, so the new version and JSON are on
                                // disk before the mapper returns.
                                editor.commit();
                                info.modelConfigInfo = new Gson().fromJson(rsp.sdk_model_conf_rsp.configure, ModelConfig.class);
                                // The version is taken from the response field rather than from
                                // the parsed JSON.
                                info.modelConfigInfo.version = rsp.sdk_model_conf_rsp.version;
                            } else {
                                // When nothing has been cached, the default "" is parsed. Gson
                                // returns null for empty input, so modelConfigInfo can end up null
                                // here.
                                info.modelConfigInfo = new Gson().
                                        fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                            }
                            // Guards against that null case. The flag is set on both the freshly
                            // fetched and the cached path whenever a config was parsed.
                            if (info.modelConfigInfo != null) {
                                info.modelConfigInfo.isDefaultValue = true;
                            }
                        }
                        return info;
                    }
                });
    }

    /**
     * Extends an existing live session identified by pid. Only the new push URL, allotted duration
     * and expiry time are copied out of the response.
     */
    @Override
    public Observable<LiveRenewRspInfo> renewLive(String pid, int time) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_renew")
                .build();
        toServiceMsg.setRequestPacket(new SLiveRenewReq(pid, time));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveRenewRsp.class).map(new Func1<FromServiceMsg<SLiveRenewRsp>, LiveRenewRspInfo>() {
            @Override
            public LiveRenewRspInfo call(FromServiceMsg<SLiveRenewRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);

                SLiveRenewRsp rsp = fromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);
                LiveRenewRspInfo info = new LiveRenewRspInfo();
                info.pushUrl = rsp.push_url;
                info.allotDuration = rsp.allot_duration;
                info.expireTime = rsp.expire_ts;
                return info;
            }
        });
    }

    /**
     * Starts a live session that applyLive prepared, passing the pid and sid through. The result
     * carries only the share title, subtitle and target URL.
     */
    @Override
    public Observable<LiveStartRspInfo> startLive(String pid, String sid, String title, String game_id, String live_name,
                                                  String game_real_name, String background_url, int pid_type, int live_mode,
                                                  int team_type, int share_flag, String location, int reserve_flag,
                                                  long reserve_ts) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_start")
                .build();
        // A fixed 0 fills the request slot after live_mode; no method parameter feeds it.
        SLiveStartReq sLiveStartReq = new SLiveStartReq(pid, sid, title, game_id, live_name,
                game_real_name, background_url, pid_type, live_mode, 0, team_type,
                share_flag, location, reserve_flag, reserve_ts);
        toServiceMsg.setRequestPacket(sLiveStartReq);
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveStartRsp.class).map(new Func1<FromServiceMsg<SLiveStartRsp>, LiveStartRspInfo>() {
            @Override
            public LiveStartRspInfo call(FromServiceMsg<SLiveStartRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);

                SLiveStartRsp rsp = fromServiceMsg.getData();

                Preconditions.checkNotNull(rsp);
                LiveStartRspInfo info = new LiveStartRspInfo();
                info.shareTitle = rsp.share_title;
                info.shareSubtitle = rsp.share_subtitle;
                info.targetUrl = rsp.target_url;
                return info;
            }
        });
    }

    /**
     * Ends the session for pid. Unlike most methods here, a null payload does not throw: the
     * mapper returns "" instead of rsp.empty.
     */
    @Override
    public Observable<String> endLive(String pid) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.live_end")
                .build();
        toServiceMsg.setRequestPacket(new SLiveEndReq(pid));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveEndRsp.class).map(new Func1<FromServiceMsg<SLiveEndRsp>, String>() {
            @Override
            public String call(FromServiceMsg<SLiveEndRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);
                SLiveEndRsp rsp = fromServiceMsg.getData();
                if (rsp != null) {
                    return rsp.empty;
                }
                return "";
            }
        });
    }

    /**
     * Fetches the current user's info and flattens it into a UserProfile. Three levels are checked
     * for null in turn: the message, its data and user_info; a failure at any level surfaces as an
     * error.
     */
    @Override
    public Observable<UserProfile> loginAuth() {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_qcloud_live_on_off_svr.get_user_info")
                .build();
        toServiceMsg.setRequestPacket(new SGetUserInfoReq());
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserInfoRsp.class).map(new Func1<FromServiceMsg<SGetUserInfoRsp>, UserProfile>() {
            @Override
            public UserProfile call(FromServiceMsg<SGetUserInfoRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);

                SGetUserInfoRsp rsp = fromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);

                SUserInfo sUserInfo = rsp.user_info;
                Preconditions.checkNotNull(sUserInfo);

                UserProfile profile = new UserProfile();
                profile.channelId = sUserInfo.channel_id;
                profile.headerUrl = sUserInfo.header;
                profile.nickName = sUserInfo.nick_name;
                profile.role = sUserInfo.role;
                profile.uid = sUserInfo.uid;
                profile.uin = sUserInfo.uin;
                profile.lastGameId = sUserInfo.last_live_game_id;
                // Only 1 means the game needs binding; any other value gives false.
                profile.isGameNeedBind = (sUserInfo.if_need_bind == 1);
                SGameBindInfo bindInfo = sUserInfo.bind_data;
                profile.status = sUserInfo.status;
                profile.bannedReason = sUserInfo.banned_reason;
                // bind_data is optional. When it is absent, the bind fields keep whatever defaults
                // UserProfile gives them.
                if (null != bindInfo) {
                    profile.bindUin = bindInfo.bind_uin;
                    profile.bindTime = bindInfo.bind_ts;
                    profile.bindNickName = bindInfo.nick_name;
                }
                return profile;
            }
        });
    }

    /**
     * Same model-config fetch and cache logic as applyLive, but sent as a stand-alone command. Dpi
     * and size come from the caller, and context comes from the LiveSdkManager application.
     */
    @Override
    @Deprecated
    public Observable<ModelConfig> getModelConfig(int dupDpi, int width, int height, String game_id) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_model_conf")
                .build();
        // Shares the per-game file with applyLive, so a config cached by either method is seen by
        // the other.
        SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(
                MODEL_CONFIG_SP + game_id, Context.MODE_PRIVATE);
        // Captured by the mapper to decide whether the server's config is newer than the cached
        // one.
        final int version = sp.getInt(KEY_VERSION, 0);
        Map<String,String> info=new HashMap<String,String>();
        info.put("osVersion", Build.VERSION.SDK);
        info.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
        info.put("cpu_abi", Build.CPU_ABI);
        info.put("cpu_abi2", Build.CPU_ABI2);
        info.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
        info.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
        toServiceMsg.setRequestPacket(new SGetModelConfReq("model_configure", version,
                Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.FINGERPRINT,
                dupDpi, width, height,
                Build.HARDWARE, info));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetModelConfRsp.class).map(new Func1<FromServiceMsg<SGetModelConfRsp>, ModelConfig>() {
            @Override
            public ModelConfig call(FromServiceMsg<SGetModelConfRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);
                // No checkNotNull on the data here, so a null payload yields an empty ModelConfig
                // rather than an error.
                SGetModelConfRsp rsp = fromServiceMsg.getData();
                ModelConfig mConfig = new ModelConfig();
                if (rsp != null) {
                    // Same rule as applyLive: store and parse the server config only when it is
                    // non-empty and its version differs from the cached one; otherwise parse the
                    // cached JSON.
                    if (!TextUtils.isEmpty(rsp.configure) && version != rsp.version) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt(KEY_VERSION, rsp.version);
                        editor.putString(KEY_CONFIGURE, rsp.configure);
                        editor.commit();
                        mConfig = new Gson().fromJson(rsp.configure, ModelConfig.class);
                        mConfig.version = rsp.version;
                    } else {
                        mConfig = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
                    }
                    if (mConfig != null) {
                        mConfig.isDefaultValue = true;
                    }
                }
                // This can be null when the cached JSON is empty and the server sent no usable
                // config.
                return mConfig;
            }
        });
    }

    /**
     * Fetches per-user debug and config flags and stores them in the per-game user-config file.
     * gameId is final because the mapper uses it to name that file.
     */
    @Override
    public Observable<UserConfigRspInfo> getUserConfig(final String gameId) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder()
                .setCmd("pgg_pstream_config_mt_svr.get_user_conf")
                .build();
        SGetUserConfReq req = new SGetUserConfReq();
        req.section = GET_USER_CONFIG_SECTION;
        toServiceMsg.setRequestPacket(req);
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserConfRsp.class).map(new Func1<FromServiceMsg<SGetUserConfRsp>, UserConfigRspInfo>() {
            @Override
            public UserConfigRspInfo call(FromServiceMsg<SGetUserConfRsp> fromServiceMsg) {
                Preconditions.checkNotNull(fromServiceMsg);
                SGetUserConfRsp rsp = fromServiceMsg.getData();
                Preconditions.checkNotNull(rsp);

                // Uses the application context from LiveSdkManager, so it does not depend on the
                // caller holding a Context.
                SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(
                        USER_CONFIG_SP + gameId, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The int flags become booleans in storage (0 is false, anything else true), while
                // the returned info keeps the raw ints.
                editor.putBoolean(KEY_DUMP_FLV_ENABLE, rsp.dump_flv_enabled != 0);
                editor.putBoolean(KEY_DUMP_YUV_ENABLE, rsp.dump_yuv_enabled != 0);
                editor.putInt(KEY_LOG_LEVEL, rsp.log_level);
                UserConfig userConfig = new UserConfig();
                // userConfig comes from the first available source: the server's extra_info
                // "userConfig" JSON (which is also saved), then the saved copy, then a default new
                // UserConfig.
                if (rsp.extra_info != null && !TextUtils.isEmpty(rsp.extra_info.get("userConfig"))) {
                    editor.putString(KEY_USER_CONFIG, rsp.extra_info.get("userConfig"));
                    userConfig = new Gson().fromJson(rsp.extra_info.get("userConfig"), UserConfig.class);
                } else {
                    if (sp.contains(KEY_USER_CONFIG)) {
                        userConfig = new Gson().fromJson(sp.getString(KEY_USER_CONFIG, ""), UserConfig.class);
                    }
                }
                // One commit covers every put above, so the flags, log level and any new
                // userConfig JSON are written together.
                editor.commit();
                UserConfigRspInfo info = new UserConfigRspInfo();
                // These are the raw server ints, not the booleans written to storage.
                info.dumpFlvEnabled = rsp.dump_flv_enabled;
                info.dumpYUVEnabled = rsp.dump_yuv_enabled;
                info.logLevel = rsp.log_level;
                info.userConfig = userConfig;
                return info;
            }
        });
    }

    /**
     * Sends a report built from params. The response content is ignored and each response is
     * mapped to null, so callers learn only whether the call completed or failed.
     */
    @Override
    public Observable<String> reportInfo(ArrayList<String> params) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_qcloud_live_manage_mt_svr.report").build();
        toServiceMsg.setRequestPacket(new SReportReq(params));
        return WnsClient.getInstance()
                .sendWnsRequest(toServiceMsg, SReportRsp.class)
                .map(new Func1<FromServiceMsg<SReportRsp>, String>() {
                    @Override
                    public String call(FromServiceMsg<SReportRsp> fromServiceMsg) {
                        return null;
                    }
                });
    }

    /**
     * Reports push-flow statistics for room_id over the given gap, and returns the gap_sec value
     * from the server's response.
     */
    @Override
    public Observable<Integer> reportFlow(SPushFlowReportItem report_item, int statistics_gap_sec, long room_id) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_push_flow_report_mt_svr.report_push_flow").build();
        toServiceMsg.setRequestPacket(new SPushFlowReportReq(report_item, statistics_gap_sec, room_id));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SPushFlowReportRsp.class).
                map(new Func1<FromServiceMsg<SPushFlowReportRsp>, Integer>() {
                    @Override
                    public Integer call(FromServiceMsg<SPushFlowReportRsp> fromServiceMsg) {
                        Preconditions.checkNotNull(fromServiceMsg);
                        SPushFlowReportRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        return rsp.gap_sec;
                    }
                });
    }

    /**
     * Adds admin_uid as an admin of room_id. The response's empty field is returned, and a null
     * message, payload or field surfaces as an error.
     */
    @Override
    public Observable<Integer> liveAddAdmin(long room_id, long admin_uid) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_qcloud_live_manage_mt_svr.add_admin").build();
        toServiceMsg.setRequestPacket(new SLiveAddAdminReq(room_id, admin_uid));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveAddAdminRsp.class).
                map(new Func1<FromServiceMsg<SLiveAddAdminRsp>, Integer>() {
                    @Override
                    public Integer call(FromServiceMsg<SLiveAddAdminRsp> fromServiceMsg) {
                        Preconditions.checkNotNull(fromServiceMsg);
                        SLiveAddAdminRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        Integer empty = rsp.empty;
                        Preconditions.checkNotNull(empty);
                        return empty;
                    }
                });
    }

    /**
     * Mirror of liveAddAdmin for removing an admin: same null checks, and it returns the
     * response's empty field.
     */
    @Override
    public Observable<Integer> liveCancelAdmin(long room_id, long admin_uid) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_qcloud_live_manage_mt_svr.cancel_admin").build();
        toServiceMsg.setRequestPacket(new SLiveCancelAdminReq(room_id, admin_uid));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveCancelAdminRsp.class).
                map(new Func1<FromServiceMsg<SLiveCancelAdminRsp>, Integer>() {
                    @Override
                    public Integer call(FromServiceMsg<SLiveCancelAdminRsp> fromServiceMsg) {
                        Preconditions.checkNotNull(fromServiceMsg);
                        SLiveCancelAdminRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        Integer empty = rsp.empty;
                        Preconditions.checkNotNull(empty);
                        return empty;
                    }
                });
    }

    /**
     * Sends a ban request for user_uin in room_id. op_type, the reason and the duration are passed
     * through unchanged, and the mapper returns the response's empty field.
     */
    @Override
    public Observable<Integer> liveSilenceUser(long room_id, int op_type, String banned_reason,
                                               long user_uin, long banned_duration) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_qcloud_live_manage_mt_svr.banned_user").build();
        toServiceMsg.setRequestPacket(new SLiveBannedUserReq(room_id, op_type, banned_reason, user_uin, banned_duration));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveBannedUserRsp.class).
                map(new Func1<FromServiceMsg<SLiveBannedUserRsp>, Integer>() {
                    @Override
                    public Integer call(FromServiceMsg<SLiveBannedUserRsp> fromServiceMsg) {
                        Preconditions.checkNotNull(fromServiceMsg);
                        SLiveBannedUserRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        Integer empty = rsp.empty;
                        Preconditions.checkNotNull(empty);
                        return empty;
                    }
                });
    }

    /**
     * Fetches share text and URLs for a game. The four response fields are copied one-to-one into
     * ShareContentInfo.
     */
    @Override
    public Observable<ShareContentInfo> getShareContentInfo(String game_id) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_pstream_config_mt_svr.get_sdk_share_config").build();
        toServiceMsg.setRequestPacket(new SGetSdkShareConfigReq(game_id));
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetSdkShareConfigRsp.class).
                map(new Func1<FromServiceMsg<SGetSdkShareConfigRsp>, ShareContentInfo>() {
                    @Override
                    public ShareContentInfo call(FromServiceMsg<SGetSdkShareConfigRsp> fromServiceMsg) {
                        Preconditions.checkNotNull(fromServiceMsg);
                        SGetSdkShareConfigRsp rsp = fromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        ShareContentInfo shareContentInfo = new ShareContentInfo();
                        shareContentInfo.title = rsp.title;
                        shareContentInfo.subtitle = rsp.subtitle;
                        shareContentInfo.channelUrl = rsp.channel_url;
                        shareContentInfo.portraitUrl = rsp.portrait_url;
                        return shareContentInfo;
                    }
                });
    }

    /**
     * Fetches the cover picture state for a user and game, including the current and pending URLs,
     * status and message.
     */
    @Override
    public Observable<ShowCoverInfo> getShowCoverPic(long uid, String gameId) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_anchor_card_svr.get_show_cover_pic").build();
        SGetShowCoverPicReq req = new SGetShowCoverPicReq(uid, gameId);
        toServiceMsg.setRequestPacket(req);
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetShowCoverPicRsp.class).
                map(new Func1<FromServiceMsg<SGetShowCoverPicRsp>, ShowCoverInfo>() {
                    @Override
                    public ShowCoverInfo call(FromServiceMsg<SGetShowCoverPicRsp> sGetShowCoverPicRspFromServiceMsg) {
                        Preconditions.checkNotNull(sGetShowCoverPicRspFromServiceMsg);
                        SGetShowCoverPicRsp rsp = sGetShowCoverPicRspFromServiceMsg.getData();
                        Preconditions.checkNotNull(rsp);
                        ShowCoverInfo info = new ShowCoverInfo();
                        info.url = rsp.url;
                        // Masks to the low 8 bits, so the value is read as unsigned in the range
                        // 0..255; for example, -1 becomes 255.
                        info.can_live_start = rsp.can_live_start & 0xFF;
                        info.pending_url = rsp.pending_url;
                        info.status = rsp.status;
                        info.message = rsp.message;
                        return info;
                    }
                });
    }

    /**
     * Returns only the configure string stored under version_name in the server's configures map.
     * version_name is final so the mapper can use it as the lookup key.
     */
    @Override
    public Observable<String> getCommonConfig(final String version_name, int version) {
        ToServiceMsg toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_comm_info_svr.get_global_config").build();
        SGetGlobalConfigReq req = new SGetGlobalConfigReq(version_name, version);
        toServiceMsg.setRequestPacket(req);
        return WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetGlobalConfigRsp.class).
                map(new Func1<FromServiceMsg<SGetGlobalConfigRsp>, String>() {
                    @Override
                    public String call(FromServiceMsg<SGetGlobalConfigRsp> rsp) {
                        // No null checks: missing data, a missing configures map or no entry for
                        // version_name throws a NullPointerException inside map, which reaches the
                        // subscriber as an error.
                        return rsp.getData().configures.get(version_name).configure;
                    }
                });
    }
}
