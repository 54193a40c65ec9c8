/*
 * RxJava Function that casts each input to a List and returns the result of the presenter's static
 * mapList for it and the stored presenter.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListFunction
implements Function {
    private final SplashActivityPresenter presenter;

    public ListFunction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final Object apply(Object object) {
        return SplashActivityPresenter.mapList(this.presenter, (List) object);
    }
}
