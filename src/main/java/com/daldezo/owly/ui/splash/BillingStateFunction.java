/*
 * Adapts the presenter's static billing-state mapper to an RxJava Function by casting each input
 * to RxBillingClient.State and passing it on with the stored presenter.
 */
package com.daldezo.owly.ui.splash;

import com.daldezo.owly.billing.RxBillingClient;

import io.reactivex.functions.Function;

public final class BillingStateFunction
implements Function {
    private final SplashActivityPresenter presenter;

    public BillingStateFunction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final Object apply(Object object) {
        // The cast throws ClassCastException if the stream sends any other type.
        return SplashActivityPresenter.mapBillingState(this.presenter, (RxBillingClient.State) object);
    }
}
