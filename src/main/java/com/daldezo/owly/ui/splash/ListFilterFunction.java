/*
 * RxJava Function that casts each input to a List and returns whatever the presenter's static
 * filterList gives for that list and this presenter.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListFilterFunction
implements Function {
    private final SplashActivityPresenter presenter;

    public ListFilterFunction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final Object apply(Object object) {
        return SplashActivityPresenter.filterList(this.presenter, (List) object);
    }
}
