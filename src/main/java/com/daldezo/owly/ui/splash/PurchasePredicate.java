/*
 * Shared stateless RxJava Predicate that passes a Purchase on only when the presenter's static
 * isSubscription returns true.
 */
package com.daldezo.owly.ui.splash;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Predicate;

public final class PurchasePredicate implements Predicate {
    public static final PurchasePredicate INSTANCE = new PurchasePredicate();

    private PurchasePredicate() {

    }

    @Override
    public final boolean test(Object object) throws Exception {
        return SplashActivityPresenter.isSubscription((Purchase) object);
    }
}
