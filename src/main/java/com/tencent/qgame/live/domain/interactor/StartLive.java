/*
 * Starts a live session by forwarding the session ids, push and play URLs, title, description,
 * game id, encoding settings, frame size, optional extInfo, type and bind_uin to the live
 * repository. LiveStartRspInfo is delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class StartLive extends Usecase<LiveStartRspInfo>
{
    private IGetLiveRepository getLiveRepository;
    private String pid;
    private String sid;
    private String pushUrl;
    private String playUrl;
    private String title;
    private String description;
    private String gameId;
    private int resolution;
    private int codeRate;
    private int height;
    private int width;
    private String extInfo;
    private int type;
    private long bind_uin;



    /**
     * Older signature without extInfo; it delegates to the full constructor with extInfo set to
     * null.
     */
    @Deprecated
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title, String description,
            String gameId, int resolution, int codeRate, int height, int width, int type, long bind_uin)
    {
        this(pid, sid, pushUrl, playUrl, title, description, gameId, resolution, codeRate, height, width, null, type, bind_uin);
    }

    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title, String description,
             String gameId, int resolution, int codeRate, int height, int width, String extInfo, int type, long bind_uin)
    {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.pid = pid;
        this.sid = sid;
        this.pushUrl = pushUrl;
        this.playUrl = playUrl;
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.resolution = resolution;
        this.codeRate = codeRate;
        this.height = height;
        this.width = width;
        this.extInfo = extInfo;
        this.type = type;
        this.bind_uin = bind_uin;
    }

    @Override
    public Observable<LiveStartRspInfo> execute()
    {
        // The values are passed in the same order as the full constructor, with extInfo between
        // width and type, so a reordering on either side has to be matched on the other.
        return getLiveRepository.startLive(pid, sid, pushUrl,
                playUrl, title, description, gameId, resolution, codeRate, height, width, extInfo, type, bind_uin)
                .compose(this.<LiveStartRspInfo> applySchedulers());
    }
}
