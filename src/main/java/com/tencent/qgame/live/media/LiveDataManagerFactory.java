/*
 * Maps a media produce type to a new capture manager: 1 gives MediaManager, 2 gives QCloudManager
 * and 3 gives MixerProduceManager, while any other value throws IllegalArgumentException. Each
 * call builds a fresh instance, and nothing is cached.
 */
package com.tencent.qgame.live.media;

public class LiveDataManagerFactory {

    public BaseManager getLiveDataManager(int mediaProduceType) {
        BaseManager liveDataManager = null;
        switch (mediaProduceType) {
            case 1:
                liveDataManager = new MediaManager();
                break;
            case 2:
                liveDataManager = new QCloudManager();
                break;
            case 3:
                liveDataManager = new MixerProduceManager();
                break;
            default:
                throw new IllegalArgumentException("mediaProduceType is error");
        }
        return liveDataManager;
    }

}
