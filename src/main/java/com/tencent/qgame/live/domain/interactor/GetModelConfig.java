/*
 * Requests a ModelConfig for a screen density, size and game id through the live repository,
 * delivered on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetModelConfig  extends Usecase<ModelConfig>{


    private IGetLiveRepository getLiveRepository;
    private String mGameId;
    private int mDensity;
    private int mWidth;
    private int mHeight;
    /**
     * The constructor takes height before width, but execute() passes width before height to the
     * repository, so argument order differs between the two signatures.
     */
    public GetModelConfig(int density,int height, int width, String game_id) {
        super();
        mDensity = density;
        mHeight = height;
        mWidth = width;
        mGameId = game_id;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ModelConfig> execute() {
        return getLiveRepository.getModelConfig(mDensity,mWidth,mHeight,mGameId)
                .compose(this.<ModelConfig> applySchedulers());

    }
}
