/*
 * Sends each SplashData from an RxJava stream to the stored presenter's onSplashDataLoaded; any
 * other type fails the cast.
 */
package com.daldezo.owly.ui.splash;

import com.daldezo.owly.model.SplashData;

import io.reactivex.functions.Consumer;

public final class SplashDataConsumer
implements Consumer {
    private final SplashActivityPresenter presenter;

    public SplashDataConsumer(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final void accept(Object object) throws Exception {
        this.presenter.onSplashDataLoaded((SplashData) object);
    }
}
