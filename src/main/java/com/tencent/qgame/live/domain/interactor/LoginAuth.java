/*
 * Runs the repository's login authentication, which takes no parameters. The UserProfile result is
 * delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LoginAuth extends Usecase<UserProfile>
{
    private IGetLiveRepository getLiveRepository;

    public LoginAuth()
    {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<UserProfile> execute()
    {
        return getLiveRepository.loginAuth()
                .compose(this.<UserProfile> applySchedulers());
    }
}
