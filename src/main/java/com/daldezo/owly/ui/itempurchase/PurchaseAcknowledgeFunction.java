/*
 * Maps one purchase to its acknowledgement stream for the flatMap in acknowledgePurchases. The
 * presenter converts the client's acknowledgement to an Observable so flatMap can merge the
 * results of several purchases.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.Purchase;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class PurchaseAcknowledgeFunction implements Function<Purchase, ObservableSource<Purchase>> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public PurchaseAcknowledgeFunction(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final ObservableSource<Purchase> apply(Purchase purchase) throws Exception {
        return presenter.acknowledgeSinglePurchase(purchase);
    }
    
}
