/*
 * Asks the live repository to apply for a live session with a title, description, game id and
 * expected duration, delivering LiveApplyRspInfo on the main thread. All arguments are stored at
 * construction and read only when execute() is called.
 */
package com.tencent.qgame.live.domain.interactor;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class ApplyLive extends Usecase<LiveApplyRspInfo>
{
    private Context mContext;
    private IGetLiveRepository getLiveRepository;
    /**
     * title and description are public and read at execute time, so changes made before execute()
     * are what gets sent.
     */
    public String title;
    public String description;
    private String gameId;
    private int expectDuration;

    public ApplyLive(Context context, String title, String description, String gameId, int expectDuration)
    {
        mContext = context;
        // The repository is taken from the shared singleton rather than injected.
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.expectDuration = expectDuration;
    }

    @Override
    public Observable<LiveApplyRspInfo> execute()
    {
        return getLiveRepository.applyLive(mContext, title, description, gameId, expectDuration)
                .compose(this.<LiveApplyRspInfo> applySchedulers());
    }
}
