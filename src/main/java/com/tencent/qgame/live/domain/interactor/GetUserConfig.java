/*
 * Fetches the user's configuration (UserConfigRspInfo) for a game id from the shared live
 * repository. The result is delivered on the main thread via applySchedulers.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetUserConfig extends Usecase<UserConfigRspInfo>
{
    private IGetLiveRepository getLiveRepository;
    private String mGameId;

    public GetUserConfig(String gameId)
    {
        mGameId = gameId;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<UserConfigRspInfo> execute()
    {
        return getLiveRepository.getUserConfig(mGameId)
                .compose(this.<UserConfigRspInfo> applySchedulers());
    }
}
