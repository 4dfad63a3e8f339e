/*
 * Base class for interactors: each subclass returns its repository Observable from execute() and
 * composes it with applySchedulers(). That makes subscription happen on the IO scheduler and
 * results arrive on the Android main thread.
 */
package com.tencent.qgame.live.domain;


import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class Usecase<T> {

    public abstract Observable<T> execute();

    static final Observable.Transformer<Object, Object> schedulersTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings("unchecked")
    public Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
}
