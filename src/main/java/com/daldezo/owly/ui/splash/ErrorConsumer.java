/*
 * Sends each Throwable from an RxJava stream to the presenter's onError. A non-Throwable input
 * fails the cast.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer
implements Consumer {
    private final SplashActivityPresenter presenter;

    public ErrorConsumer(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final void accept(Object object) throws Exception {
        this.presenter.onError((Throwable) object);
    }
}
