package com.lanvofen.android.ued.lib.libued.util;

import rx.Subscriber;

/**
 * A Subscriber whose methods do nothing; subclasses override what they need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
