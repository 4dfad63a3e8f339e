/*
 * Declares the network calls that the live broadcast flow relies on. They run from applying for a
 * live and starting it, through renewing and ending it, and also cover config fetches, reporting,
 * cover lookup and room moderation. Each call hands its result back as an rx.Observable, so
 * callers receive responses and errors through subscribers rather than as return values.
 */
package com.tencent.qgame.live.domain.repository;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import java.util.ArrayList;

import rx.Observable;

/**
 * Remote requests of the live flow: apply, start, renew and end a live, plus configs, sharing,
 * reports, covers and room admin actions. Each result comes back wrapped in an Observable.
 */
public interface IGetLiveRepository {
    /**
     * Sends the login type, uid and token together with the game id, and passes the Context to the
     * implementation.
     */
    Observable<LiveApplyRspInfo> applyLive(Context ctx, String loginType, String uid, String token,
                                          int gameId);

    Observable<UserProfile> loginAuth();

    Observable<String> getCommonConfig(String appId, int promoteFlag);

    Observable<String> reportInfo(ArrayList<String> ids);

    Observable<ShareContentInfo> getShareContentInfo(String room_id);

    Observable<ModelConfig> getModelConfig(int isp, int model, int flag, String country);

    /**
     * Renewal is keyed by a timestamp string and a numeric game id, not by a room.
     */
    Observable<LiveRenewRspInfo> renewLive(String timestamp, int game_id);

    /**
     * Ending a live takes the room id as a string, while the moderation calls below take it as a
     * long.
     */
    Observable<String> endLive(String room_id);

    Observable<Integer> reportFlow(SPushFlowReportItem statItem, int valueItemType, long live_svr_ip);

    /**
     * Starts the live pid (session sid) under its title and game, with its push settings.
     */
    Observable<LiveStartRspInfo> startLive(String pid, String sid, String title, String game_id, String live_name,
                                           String game_real_name, String background_url, int pid_type, int live_mode,
                                           int team_type, int share_flag, String location, int reserve_flag,
                                           long reserve_ts);

    Observable<UserConfigRspInfo> getUserConfig(String config_type);

    /**
     * Silencing sends a type, an app id and a date value along with the room and the target uid;
     * like the admin calls, it emits an Integer.
     */
    Observable<Integer> liveSilenceUser(long room_id, int type, String appid,
                                 long date, long target_uid);

    Observable<Integer>  liveAddAdmin(long room_id, long target_uid);

    Observable<Integer>  liveCancelAdmin(long room_id, long target_uid);

    Observable<ShowCoverInfo> getShowCoverPic(long room_id, String appid);
}
