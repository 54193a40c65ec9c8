/*
 * Third stage of the purchase-update chain: it maps each acknowledged purchase list to a
 * Completable that caches it. Because flatMapCompletable subscribes to each one, the chain's
 * completion waits on every write.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.Purchase;

import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import java.util.List;

public final class PurchasesStoreFunction implements Function<List<Purchase>, CompletableSource> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public PurchasesStoreFunction(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final CompletableSource apply(List<Purchase> purchases) {
        return ItemPurchaseActivityPresenter.storePurchasesAsync(presenter, purchases);
    }
    
}
