/*
 * Requests the latest danmaku for an app id, given a timestamp and banid, as an Observable.
 */
package com.tencent.qgame.live.domain.repository;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

import rx.Observable;

public interface IVideoRepository {
    Observable<VideoLatestDanmakus> getLatestDanmakus(String appId, long timestamp, long banid);
}
