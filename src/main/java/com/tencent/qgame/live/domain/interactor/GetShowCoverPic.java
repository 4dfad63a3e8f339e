/*
 * Loads ShowCoverInfo for an anchor id and game id from the shared live repository. The call runs
 * on the IO scheduler and the result is observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * 获取秀专区图片
 */

public class GetShowCoverPic extends Usecase<ShowCoverInfo>
{
    private IGetLiveRepository mGetLiveRepository;
    private String mGameId;
    private long mAnchorId;


    public GetShowCoverPic(long anchorId, String gameId)
    {
        mAnchorId = anchorId;
        mGameId = gameId;
        mGetLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShowCoverInfo> execute()
    {
        return mGetLiveRepository.getShowCoverPic(mAnchorId, mGameId).compose(this.<ShowCoverInfo> applySchedulers());
    }
}
