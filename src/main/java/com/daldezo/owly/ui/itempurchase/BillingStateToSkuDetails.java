/*
 * Adapts a billing connection state into a request for product details, so it can be passed to
 * flatMapSingle. Each state is forwarded to the presenter's static fetchSkuDetails bridge.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.SkuDetails;
import com.daldezo.owly.billing.RxBillingClient;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public final class BillingStateToSkuDetails implements Function<RxBillingClient.State, Single<List<SkuDetails>>> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public BillingStateToSkuDetails(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final Single<List<SkuDetails>> apply(RxBillingClient.State state) {
        // Any state other than SetupFinished comes back as an error Single, which ends the
        // connection stream.
        return ItemPurchaseActivityPresenter.fetchSkuDetails(presenter, state);
    }
    
}
