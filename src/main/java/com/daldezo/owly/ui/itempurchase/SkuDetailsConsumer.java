/*
 * Receives product details from either the connection stream or the direct fetch and hands them to
 * the presenter. The presenter launches the billing flow for the first entry, or finishes with an
 * error when none arrive.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class SkuDetailsConsumer implements Consumer<List<SkuDetails>> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public SkuDetailsConsumer(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final void accept(List<SkuDetails> skuDetails) {
        ItemPurchaseActivityPresenter.onSkuDetailsReceived(presenter, skuDetails);
    }
    
}
