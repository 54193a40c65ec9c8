/*
 * Performs the deferred cache write for one purchase list when the Completable built in
 * storePurchases is subscribed. An exception thrown by cachePurchases becomes that Completable's
 * error and reaches PurchaseErrorConsumer.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Action;

import java.util.List;

public final class PurchasesStoreAction implements Action {
    
    private final ItemPurchaseActivityPresenter presenter;
    private final List<Purchase> purchases;
    
    
    public PurchasesStoreAction(final ItemPurchaseActivityPresenter presenter, final List<Purchase> purchases) {
        this.presenter = presenter;
        this.purchases = purchases;
    }
    
    
    @Override
    public final void run() throws Exception {
        presenter.cachePurchases(purchases);
    }
    
}
