/*
 * Fetches ShareContentInfo for the given section from the shared live repository. The result is
 * delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetShareContent extends Usecase<ShareContentInfo>
{
    private IGetLiveRepository getLiveRepository;
    private String section;

    public GetShareContent(String section)
    {
        this.section = section;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShareContentInfo> execute()
    {
        return getLiveRepository.getShareContentInfo(section)
                .compose(this.<ShareContentInfo> applySchedulers());
    }
}
