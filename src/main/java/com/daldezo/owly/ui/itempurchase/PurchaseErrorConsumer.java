/*
 * Receives any error from the purchase-update chain and forwards it to the presenter. The
 * presenter then closes the screen with a cancellation message or the generic error message.
 */
package com.daldezo.owly.ui.itempurchase;

import io.reactivex.functions.Consumer;

public final class PurchaseErrorConsumer implements Consumer<Throwable> {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public PurchaseErrorConsumer(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final void accept(Throwable throwable) {
        ItemPurchaseActivityPresenter.onPurchaseUpdateError(presenter, throwable);
    }
    
}
