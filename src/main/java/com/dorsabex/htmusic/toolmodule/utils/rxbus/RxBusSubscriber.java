/*
 * Funnels each bus event into a single onEvent hook; errors are only logged and completion is
 * ignored, so subclasses implement nothing else.
 */
package com.dorsabex.htmusic.toolmodule.utils.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/** A bus subscriber: each event goes to onEvent. */
public abstract class RxBusSubscriber<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T t) {
        onEvent(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "onError: " + e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onEvent(T t);
}
