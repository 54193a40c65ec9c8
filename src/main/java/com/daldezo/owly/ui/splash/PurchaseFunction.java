/*
 * RxJava Function that casts each input to a Billing Library Purchase and returns the stored
 * presenter's mapPurchase result for it.
 */
package com.daldezo.owly.ui.splash;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Function;

public final class PurchaseFunction
implements Function {
    private final SplashActivityPresenter presenter;

    public PurchaseFunction(SplashActivityPresenter splashActivityPresenter) {
        this.presenter = splashActivityPresenter;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        return this.presenter.mapPurchase((Purchase) object);
    }
}
