/*
 * Stateless RxJava Predicate, shared as one instance, that keeps only the Purchase objects the
 * presenter's static isValidPurchase accepts.
 */
package com.daldezo.owly.ui.splash;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Predicate;

public final class PurchaseFilterPredicate implements Predicate {
    public static final PurchaseFilterPredicate INSTANCE = new PurchaseFilterPredicate();

    private PurchaseFilterPredicate() {
        super();
    }

    @Override
    public final boolean test(Object object) throws Exception {
        return SplashActivityPresenter.isValidPurchase((Purchase) object);
    }
}
