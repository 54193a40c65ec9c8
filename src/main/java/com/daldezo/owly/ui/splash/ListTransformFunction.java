/*
 * RxJava Function that casts each emitted object to a List and returns what the presenter's static
 * transformList produces from it.
 */
package com.daldezo.owly.ui.splash;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListTransformFunction
implements Function {
    private final SplashActivityPresenter presenter;

    public ListTransformFunction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final Object apply(Object object) {
        return SplashActivityPresenter.transformList(this.presenter, (List) object);
    }
}
