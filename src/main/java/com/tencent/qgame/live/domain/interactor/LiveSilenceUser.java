/*
 * Asks the live repository to silence a user within a live session. The request carries the anchor
 * id, silence type, pid, target uid and duration, and the Integer result is delivered on the main
 * thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LiveSilenceUser extends Usecase<Integer>
{
    private IGetLiveRepository getLiveRepository;
    private long anchorId;
    private int silenceType;
    private String pid;
    private long uid;
    private long duration;

    public LiveSilenceUser(long anchorId, int silenceType, String pid, long uid, long duration)
    {
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.anchorId = anchorId;
        this.silenceType = silenceType;
        this.pid = pid;
        this.uid = uid;
        this.duration = duration;
    }

    @Override
    public Observable<Integer> execute()
    {
        // Arguments are forwarded in constructor order.
        return getLiveRepository.liveSilenceUser(anchorId, silenceType, pid, uid, duration)
                .compose(this.<Integer> applySchedulers());
    }
}
