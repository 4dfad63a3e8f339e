/*
 * Asks the live repository to cancel uid's admin role under anchorId. The Integer result is
 * returned on the main thread through applySchedulers.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LiveCancelAdmin  extends Usecase<Integer>
{
    private IGetLiveRepository getLiveRepository;
    private long anchorId;
    private long uid;

    public LiveCancelAdmin(long anchorId, long uid)
    {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.anchorId = anchorId;
        this.uid = uid;
    }

    @Override
    public Observable<Integer> execute()
    {
        return getLiveRepository.liveCancelAdmin(anchorId, uid)
                .compose(this.<Integer> applySchedulers());
    }
}
