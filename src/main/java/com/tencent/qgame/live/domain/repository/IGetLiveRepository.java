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

import rx.c_2;

/**
 * Remote requests of the live flow: apply, start, renew and end a live, plus configs, sharing,
 * reports, covers and room admin actions. Each result comes back wrapped in c_2.
 */
public interface IGetLiveRepository {
    c_2<LiveApplyRspInfo> applyLive(Context ctx, String loginType, String uid, String token,
                                          int gameId);

    c_2<UserProfile> loginAuth();

    c_2<String> getCommonConfig(String appId, int promoteFlag);

    c_2<String> reportInfo(ArrayList<String> ids);

    c_2<ShareContentInfo> getShareContentInfo(String room_id);

    c_2<ModelConfig> getModelConfig(int isp, int model, int flag, String country);

    c_2<LiveRenewRspInfo> renewLive(String timestamp, int game_id);

    c_2<String> endLive(String room_id);

    /**
     * The report item and its value type are sent together with the live server IP, passed as a
     * long.
     */
    c_2<Integer> reportFlow(SPushFlowReportItem statItem, int valueItemType, long live_svr_ip);

    /**
     * Starts the live for room_id with its cover, titles, tags and anchor identity fields.
     */
    c_2<LiveStartRspInfo> startLive(String cover, String game_name, String room_title,
                                    String live_type_name,
                                    String activity, String live_tag,
                                    String anchor_name, int real_name, int ver_status, int real_age,
                                    String real_person_name, String anchor_card, long room_id);

    c_2<UserConfigRspInfo> getUserConfig(String config_type);

    /**
     * Silences target_uid in the room; type and date are passed through unchanged.
     */
    c_2<Integer> liveSilenceUser(long room_id, int type, String appid,
                                 long date, long target_uid);

    c_2<Integer>  liveAddAdmin(long room_id, long target_uid);

    c_2<Integer>  liveCancelAdmin(long room_id, long target_uid);

    c_2<ShowCoverInfo> getShowCoverPic(long room_id, String appid);
}
