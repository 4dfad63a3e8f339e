/*
 * Sends one push-flow report item, together with a count and uid, through the live repository. The
 * Integer result is observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGamePushFlowReport.SPushFlowReportItem;

import rx.Observable;

/**
 * The report item is held by reference until execute(), so changes made to it before then are what
 * gets sent.
 */
public class ReportFlow extends Usecase<Integer>
{
    private IGetLiveRepository getLiveRepository;
    private SPushFlowReportItem mData;
    private int mCount;
    private long mUid;

    public ReportFlow(SPushFlowReportItem data, int count, long uid)
    {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        mData = data;
        mCount = count;
        mUid = uid;
    }

    @Override
    public Observable<Integer> execute()
    {
        return getLiveRepository.reportFlow(mData, mCount, mUid)
                .compose(this.<Integer> applySchedulers());
    }
}
