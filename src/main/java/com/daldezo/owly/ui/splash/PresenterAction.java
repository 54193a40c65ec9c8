/*
 * RxJava Action that calls the presenter's static onCompleted with the stored presenter each time
 * run is called.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Action;

public final class PresenterAction
implements Action {
    private final SplashActivityPresenter presenter;

    public PresenterAction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final void run() {
        SplashActivityPresenter.onCompleted(this.presenter);
    }
}
