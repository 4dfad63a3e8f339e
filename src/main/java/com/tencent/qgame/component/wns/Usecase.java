/*
 * Base for operations that expose their work as an RxJava Observable, with one shared transformer
 * that subscribes on the IO scheduler and delivers results on the Android main thread.
 */
package com.tencent.qgame.component.wns;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class Usecase<T> {

    public abstract Observable<T> execute();

    static final Observable.Transformer<Object, Object> schedulersTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> p) {
            return p.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

}
