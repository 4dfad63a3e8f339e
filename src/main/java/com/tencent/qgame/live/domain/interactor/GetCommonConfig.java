/*
 * Requests a configuration section at a given version. The repository singleton is looked up
 * inside execute() rather than stored, and the String result is delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;

import rx.Observable;

public class GetCommonConfig extends Usecase<String>
{
    private String mSection;
    private int mVersion;

    public GetCommonConfig(String section, int version)
    {
        mSection = section;
        mVersion = version;
    }

    @Override
    public Observable<String> execute()
    {
        return GetLiveRepositoryImpl.getInstance()
                .getCommonConfig(mSection, mVersion)
                .compose(this.<String> applySchedulers());
    }
}
