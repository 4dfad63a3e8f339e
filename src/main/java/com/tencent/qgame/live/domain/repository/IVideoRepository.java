package com.tencent.qgame.live.domain.repository;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

import rx.c_2;

/**
 * Fetches the latest danmakus of an app for the given timestamp and banid.
 */
public interface IVideoRepository {
    c_2<VideoLatestDanmakus> getLatestDanmakus(String appId, long timestamp, long banid);
}
