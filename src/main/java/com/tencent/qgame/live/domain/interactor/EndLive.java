/*
 * Ends the live session identified by pid through the shared live repository. The String result
 * arrives on the main thread through applySchedulers.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class EndLive extends Usecase<String>
{
    private IGetLiveRepository getLiveRepository;
    private String pid;

    public EndLive(String pid)
    {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.pid = pid;
    }

    @Override
    public Observable<String> execute()
    {
        return getLiveRepository.endLive(pid)
                .compose(this.<String> applySchedulers());
    }
}
