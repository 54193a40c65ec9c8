/*
 * Second stage of the purchase-update chain: for each purchase list from the billing client, it
 * returns a Single that acknowledges the unacknowledged purchases. The resulting list is then
 * passed to the store stage.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.Purchase;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public final class PurchasesAcknowledgeFunction implements Function<List<Purchase>, SingleSource<List<Purchase>>> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public PurchasesAcknowledgeFunction(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final SingleSource<List<Purchase>> apply(List<Purchase> purchases) {
        return ItemPurchaseActivityPresenter.acknowledgePurchasesAsync(presenter, purchases);
    }
    
}
