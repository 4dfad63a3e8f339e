/*
 * STAND-IN, for running here only: the live SDK's servers behind the WNS access server, which
 * can't be had. It answers the 11 functions the SDK calls from what each request sends and from
 * what earlier requests left here:
 *   get_user_info      a user for the session's openid (a uid is given to each new openid);
 *   live_apply         a broadcast (pid, push url rtmp://live.example/..., expiry) for a logged-in
 *                      session (an openid) and a game; else 361006 (no user) or 361012 (no game);
 *   live_start, _renew, _end   the session's own broadcast, applied for / started; else 361009
 *                      (ended or unknown) or 361010 (unknown); a start or end given again is
 *                      answered alike;
 *   get_user_conf, get_sdk_share_config, get_global_config   the section asked for;
 *   report, report_push_flow   rows counted; the next flow report interval;
 *   get_barrage        the comments viewers left on the broadcast (comment(...)) after last_tm.
 */
package standin;

import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.protocol.QGameCommInfo.SConfigItem;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigReq;
import com.tencent.qgame.live.protocol.QGameCommInfo.SGetGlobalConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportReq;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportRsp;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class LiveHosts {
    static final int INVALID_UID = 361006;
    static final int INVALID_PROGRAM_STATUS = 361009;
    static final int PROGRAM_NOT_LIVE = 361010;
    static final int INVALID_GAME_ID = 361012;
    /** The anchor role (UserProfile.USER_ROLE_ANCHOR). */
    static final int ROLE_ANCHOR = 1020;
    static final int DEFAULT_DURATION_SEC = 3600;
    static final int FLOW_REPORT_GAP_SEC = 10;
    /** How often the SDK is asked to poll for comments, in seconds. */
    static final int BARRAGE_PERIOD_SEC = 1;

    /** A broadcast: its owner, what it was applied with, and how far it got. */
    private static final class Broadcast {
        final String pid;
        final long uid;
        final String title;
        final String gameId;
        final String pushUrl;
        long expireTs;
        boolean started;
        boolean ended;
        final List<SBarrageItem> comments = new ArrayList<>();

        Broadcast(String pid, long uid, String title, String gameId) {
            this.pid = pid;
            this.uid = uid;
            this.title = title;
            this.gameId = gameId;
            this.pushUrl = "rtmp://live.example/live/" + pid;
        }
    }

    private static final Map<String, Long> UIDS = new ConcurrentHashMap<>();
    private static final Map<String, Broadcast> BROADCASTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_UID = new AtomicLong(100000);
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private LiveHosts() {
    }

    /** Adds the handlers of the live functions to the WNS host. */
    static void install() {
        String onOff = "pgg_qcloud_live_on_off_svr.";
        WnsHost.handle(onOff + "get_user_info", p -> withUser(p, uid -> userInfo(uid, p.getByClass("session_data", new SUidSession()).openid)));
        WnsHost.handle(onOff + "live_apply", p -> withUser(p, uid -> apply(uid, p.getByClass("req_data", new SLiveApplyReq()))));
        WnsHost.handle(onOff + "live_start", p -> withUser(p, uid -> start(uid, p.getByClass("req_data", new SLiveStartReq()))));
        WnsHost.handle(onOff + "live_renew", p -> withUser(p, uid -> renew(uid, p.getByClass("req_data", new SLiveRenewReq()))));
        WnsHost.handle(onOff + "live_end", p -> withUser(p, uid -> end(uid, p.getByClass("req_data", new SLiveEndReq()))));
        WnsHost.handle("pgg_pstream_config_mt_svr.get_user_conf", p -> userConfig(p.getByClass("req_data", new SGetUserConfReq())));
        WnsHost.handle("pgg_pstream_config_mt_svr.get_sdk_share_config", p -> withUser(p, LiveHosts::shareConfig));
        WnsHost.handle("pgg_qcloud_live_manage_mt_svr.report", p -> report(p.getByClass("req_data", new SReportReq())));
        WnsHost.handle("pgg_push_flow_report_mt_svr.report_push_flow", p -> flowReport(p.getByClass("req_data", new SPushFlowReportReq())));
        WnsHost.handle("pgg_comm_info_svr.get_global_config", p -> globalConfig(p.getByClass("req_data", new SGetGlobalConfigReq())));
        WnsHost.handle("pgg_live_barrage_svr.get_barrage", p -> barrage(p.getByClass("req_data", new SGetLastestBarrageReq())));
    }

    /** A viewer's comment on the broadcast pid; false when there is no such live broadcast. */
    public static boolean comment(String pid, String nick, String content) {
        Broadcast b = BROADCASTS.get(pid);
        if (b == null || !b.started || b.ended) return false;
        synchronized (b.comments) {
            SBarrageItem item = new SBarrageItem();
            item.msgid = Long.toString(NEXT_ID.getAndIncrement());
            item.nick = nick;
            item.content = content;
            item.uid = NEXT_UID.getAndIncrement();
            item.tm = Math.max(System.currentTimeMillis() / 1000, lastTm(b) + 1);
            item.send_scenes = 1024;
            b.comments.add(item);
        }
        return true;
    }

    /** The session's user (by its openid, whose uid is given on first sight), or 361006. */
    private static WnsHost.Reply withUser(UniPacket p, Function<Long, WnsHost.Reply> handler) {
        SUidSession session = p.getByClass("session_data", new SUidSession());
        if (session == null || session.openid == null || session.openid.isEmpty()) {
            return new WnsHost.Reply(INVALID_UID, "no login session", null);
        }
        return handler.apply(UIDS.computeIfAbsent(session.openid, o -> NEXT_UID.getAndIncrement()));
    }

    private static WnsHost.Reply userInfo(long uid, String openid) {
        SUserInfo user = new SUserInfo();
        user.uid = uid;
        user.uin = uid;
        user.nick_name = openid;
        user.role = ROLE_ANCHOR;
        Broadcast last = latest(uid);
        user.last_live_game_id = last == null ? "" : last.gameId;
        SGetUserInfoRsp rsp = new SGetUserInfoRsp();
        rsp.user_info = user;
        return ok(rsp);
    }

    private static WnsHost.Reply apply(long uid, SLiveApplyReq req) {
        if (req.game_id == null || req.game_id.isEmpty()) {
            return new WnsHost.Reply(INVALID_GAME_ID, "no game", null);
        }
        Broadcast b = new Broadcast(Long.toString(NEXT_ID.getAndIncrement()), uid, req.title, req.game_id);
        int duration = req.expect_duration > 0 ? req.expect_duration : DEFAULT_DURATION_SEC;
        b.expireTs = System.currentTimeMillis() / 1000 + duration;
        BROADCASTS.put(b.pid, b);
        SLiveApplyRsp rsp = new SLiveApplyRsp();
        rsp.pid = b.pid;
        rsp.sid = "s" + b.pid;
        rsp.push_url = b.pushUrl;
        rsp.play_url = "https://live.example/play/" + b.pid;
        rsp.allot_duration = duration;
        rsp.expire_ts = b.expireTs;
        return ok(rsp);
    }

    private static WnsHost.Reply start(long uid, SLiveStartReq req) {
        Broadcast b = own(uid, req.pid);
        if (b == null || b.ended) {
            return new WnsHost.Reply(INVALID_PROGRAM_STATUS, "not waiting to start: " + req.pid, null);
        }
        b.started = true;
        SLiveStartRsp rsp = new SLiveStartRsp();
        rsp.share_title = b.title;
        rsp.share_subtitle = req.desciption;
        rsp.target_url = "https://live.example/play/" + b.pid;
        return ok(rsp);
    }

    private static WnsHost.Reply renew(long uid, SLiveRenewReq req) {
        Broadcast b = own(uid, req.pid);
        if (b == null || b.ended) {
            return new WnsHost.Reply(PROGRAM_NOT_LIVE, "not live: " + req.pid, null);
        }
        int duration = req.expect_duration > 0 ? req.expect_duration : DEFAULT_DURATION_SEC;
        b.expireTs = System.currentTimeMillis() / 1000 + duration;
        SLiveRenewRsp rsp = new SLiveRenewRsp();
        rsp.push_url = b.pushUrl;
        rsp.allot_duration = duration;
        rsp.expire_ts = b.expireTs;
        return ok(rsp);
    }

    private static WnsHost.Reply end(long uid, SLiveEndReq req) {
        Broadcast b = own(uid, req.pid);
        if (b == null) {
            return new WnsHost.Reply(PROGRAM_NOT_LIVE, "not live: " + req.pid, null);
        }
        if (!b.ended) System.out.println("[server] live " + b.pid + " ended");
        b.ended = true;
        return ok(new SLiveEndRsp());
    }

    private static WnsHost.Reply userConfig(SGetUserConfReq req) {
        SGetUserConfRsp rsp = new SGetUserConfRsp();
        rsp.log_level = 2;
        rsp.extra_info = new HashMap<>();
        if ("sdk_user_config".equals(req.section)) {
            rsp.extra_info.put("userConfig", "{\"cpuThreshold\":95,\"fpsThreshold\":10,\"cacheThreshold\":3,"
                    + "\"signalWarnCacheSize\":3,\"signalRedCacheSize\":11,\"signalWarnSpeed\":5,\"signalRedSpeed\":11,"
                    + "\"changeInterval\":5000}");
        }
        return ok(rsp);
    }

    private static WnsHost.Reply shareConfig(long uid) {
        Broadcast b = latest(uid);
        SGetSdkShareConfigRsp rsp = new SGetSdkShareConfigRsp();
        if (b != null) {
            rsp.title = b.title;
            rsp.subtitle = b.gameId;
            rsp.channel_url = "https://live.example/play/" + b.pid;
            rsp.portrait_url = "https://live.example/user/" + uid;
        }
        return ok(rsp);
    }

    private static WnsHost.Reply report(SReportReq req) {
        System.out.println("[server] report " + (req.report == null ? 0 : req.report.size()) + " rows");
        return ok(new SReportRsp());
    }

    private static WnsHost.Reply flowReport(SPushFlowReportReq req) {
        System.out.println("[server] push flow report " + req.count + " from uid " + req.uid);
        SPushFlowReportRsp rsp = new SPushFlowReportRsp();
        rsp.gap_sec = FLOW_REPORT_GAP_SEC;
        return ok(rsp);
    }

    private static WnsHost.Reply globalConfig(SGetGlobalConfigReq req) {
        SGetGlobalConfigRsp rsp = new SGetGlobalConfigRsp();
        rsp.configures = new HashMap<>();
        rsp.configures.put(req.section, new SConfigItem(Math.max(req.version, 1), "{\"LiveTips\":[]}"));
        return ok(rsp);
    }

    private static WnsHost.Reply barrage(SGetLastestBarrageReq req) {
        Broadcast b = BROADCASTS.get(req.vid);
        SGetLastestBarrageRsp rsp = new SGetLastestBarrageRsp();
        rsp.msg_list = new ArrayList<>();
        rsp.last_tm = req.last_tm;
        rsp.play_period = BARRAGE_PERIOD_SEC;
        if (b != null) {
            synchronized (b.comments) {
                for (SBarrageItem item : b.comments) {
                    if (item.tm > req.last_tm) rsp.msg_list.add(item);
                }
                rsp.last_tm = Math.max(req.last_tm, lastTm(b));
            }
        }
        return ok(rsp);
    }

    private static long lastTm(Broadcast b) {
        return b.comments.isEmpty() ? 0 : b.comments.get(b.comments.size() - 1).tm;
    }

    private static Broadcast own(long uid, String pid) {
        Broadcast b = pid == null ? null : BROADCASTS.get(pid);
        return b != null && b.uid == uid ? b : null;
    }

    private static Broadcast latest(long uid) {
        Broadcast last = null;
        for (Broadcast b : BROADCASTS.values()) {
            if (b.uid == uid && (last == null || Long.parseLong(b.pid) > Long.parseLong(last.pid))) last = b;
        }
        return last;
    }

    private static WnsHost.Reply ok(Object rsp) {
        return new WnsHost.Reply(0, "", rsp);
    }
}
