/*
 * Passes a list of report strings to the live repository. The String result is delivered on the
 * main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import java.util.ArrayList;

import rx.Observable;

public class ReportInfo  extends Usecase<String>
{
    private IGetLiveRepository getLiveRepository;
    private ArrayList<String> reportList;

    /**
     * The list is stored by reference and read only when execute() runs.
     */
    public ReportInfo(ArrayList<String> reportList)
    {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.reportList = reportList;
    }

    @Override
    public Observable<String> execute()
    {
        return getLiveRepository.reportInfo(reportList)
                .compose(this.<String> applySchedulers());
    }
}
