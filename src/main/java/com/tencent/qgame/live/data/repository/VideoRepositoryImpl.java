/*
 * Fetches the newest danmaku batch for a live stream over WNS and turns the server reply into a
 * VideoLatestDanmakus model. One shared instance is handed out through getInstance.
 * getLatestDanmakus builds a request message with a fixed command and timeout, attaches the
 * request packet and sends it. It then maps the response into the model, raising a non-positive
 * online count to 1 and sorting the messages by time ascending. No schedulers are applied here, so
 * the caller chooses the threads, as GetLatestDanmaks does through applySchedulers.
 */
package com.tencent.qgame.live.data.repository;

import com.tencent.qgame.component.utils.StringAddition;
import com.tencent.qgame.component.wns.FromServiceMsg;
import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsClient;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.repository.IVideoRepository;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 视频直播等相关的业务的数据仓库
 */
public class VideoRepositoryImpl implements IVideoRepository
{
    /**
     * Log tag for the warning written when the server's online count is rejected.
     */
    private static final String TAG = "VideoRepositoryImpl";

    /**
     * Passed to setTimeout on every danmaku request built below.
     */
    public static final int DANMAKU_REQUEST_TIMEOUT = 10000;

    private VideoRepositoryImpl()
    {
    }

    public static VideoRepositoryImpl getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization runs once, so concurrent first calls share one instance without locking.
     */
    private static class SingletonHolder
    {
        private static final VideoRepositoryImpl INSTANCE = new VideoRepositoryImpl();
    }

    @Override
    public Observable<VideoLatestDanmakus> getLatestDanmakus(final String pid, final long lastTime, final long scenes)
    {
        ToServiceMsg msg = ToServiceMsg.newBuilder()
                .setCmd("pgg_live_barrage_svr.get_barrage")
                .setTimeout(DANMAKU_REQUEST_TIMEOUT)
                .build();

        SGetLastestBarrageReq req = new SGetLastestBarrageReq(pid, lastTime, scenes);

        // The packet is attached after build() because the builder chain only sets the command and
        // timeout.
        msg.setRequestPacket(req);

        // The mapping runs once for each response the WNS observable emits; an exception thrown
        // inside it reaches subscribers as onError.
        return WnsClient.getInstance().sendWnsRequest(msg, SGetLastestBarrageRsp.class).map(new Func1<FromServiceMsg<SGetLastestBarrageRsp>, VideoLatestDanmakus>() {
            @Override
            public VideoLatestDanmakus call(FromServiceMsg<SGetLastestBarrageRsp> sGetLastestBarrageRspFromServiceMsg) {
                SGetLastestBarrageRsp rsp = sGetLastestBarrageRspFromServiceMsg.getData();

                final VideoLatestDanmakus data = new VideoLatestDanmakus();
                data.lastTime = rsp.last_tm;
                data.playPeroid = rsp.play_period;
                data.onlineCount = rsp.online_count;
                // Zero or negative counts are replaced, so consumers never see less than 1: a
                // reply with online_count 0 yields onlineCount 1 plus a warning log.
                if (rsp.online_count <= 0) {
                    data.onlineCount = 1;
                    LiveLog.w(TAG, "getLatestDanmakus, invalid online count from svr response, online count=", rsp.online_count);
                }
                data.videoType = rsp.video_type;

                ArrayList<VideoDanmaku> danmakus = new ArrayList<VideoDanmaku>();

                // A null or empty msg_list skips the loop, so videoDanmakus is an empty list
                // rather than null.
                if (rsp.msg_list != null && rsp.msg_list.size() > 0) {
                    for (SBarrageItem item : rsp.msg_list) {
                        VideoDanmaku danmaku = new VideoDanmaku();
                        danmaku.uid = item.uid;
                        // Line breaks are filtered from the nickname only; the message content is
                        // copied unchanged.
                        danmaku.nick = StringAddition.filterLineBreak(item.nick);
                        danmaku.msgId = item.msgid;
                        danmaku.msgContent = item.content;
                        danmaku.msgTime = item.tm;
                        danmaku.msgType = item.type;
                        danmaku.extMap = item.ext;
                        danmaku.scene = item.send_scenes;
                        danmakus.add(danmaku);
                    }
                }
                // Sorts ascending by msgTime, so times 30, 10, 20 become 10, 20, 30. The explicit
                // comparisons avoid the int overflow that subtracting two longs would risk, and
                // Collections.sort is stable, so entries with equal times keep the server's order.
                Collections.sort(danmakus, new Comparator<VideoDanmaku>() {
                    @Override
                    public int compare(VideoDanmaku lhs, VideoDanmaku rhs) {
                        return lhs.msgTime > rhs.msgTime ? 1 : (lhs.msgTime < rhs.msgTime ? -1 : 0);
                    }
                });
                data.videoDanmakus = danmakus;

                return data;
            }
        });
    }
}
