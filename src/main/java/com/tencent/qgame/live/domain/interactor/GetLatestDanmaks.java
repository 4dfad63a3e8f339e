/*
 * Wraps VideoRepositoryImpl.getLatestDanmakus so that danmaku fetches run on the IO scheduler and
 * deliver on the main thread. pid and scenes are fixed per instance, while lastTime can change
 * between calls.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.data.repository.VideoRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IVideoRepository;

import rx.Observable;

public class GetLatestDanmaks extends Usecase<VideoLatestDanmakus>
{
    protected final IVideoRepository mVideoRepository;
    protected final String mPid;
    protected long mLastTime;
    protected final long mScenes;

    public GetLatestDanmaks(final String pid, final long lastTime, final long scenes)
    {
        mVideoRepository = VideoRepositoryImpl.getInstance();
        mPid = pid;
        mLastTime = lastTime;
        mScenes = scenes;
    }

    /**
     * execute() reads mLastTime on every call, so this lets one instance be re-executed with a
     * newer time; it returns the same instance for chaining.
     */
    public GetLatestDanmaks setLastTime(long lastTime)
    {
        mLastTime = lastTime;
        return GetLatestDanmaks.this;
    }

    @Override
    public Observable<VideoLatestDanmakus> execute()
    {
        return mVideoRepository.getLatestDanmakus(mPid, mLastTime, mScenes)
                .compose(this.<VideoLatestDanmakus>applySchedulers());
    }
}
