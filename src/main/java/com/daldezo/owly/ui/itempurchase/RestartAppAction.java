/*
 * Completion action of the purchase-update chain; once acknowledging and caching have finished, it
 * asks the presenter to have the view restart the app.
 */
package com.daldezo.owly.ui.itempurchase;

import io.reactivex.functions.Action;

public final class RestartAppAction implements Action {
    
    private final ItemPurchaseActivityPresenter presenter;
    
    
    public RestartAppAction(final ItemPurchaseActivityPresenter presenter) {
        this.presenter = presenter;
    }
    
    
    @Override
    public final void run() throws Exception {
        presenter.onPurchaseFlowFinished();
    }
    
}
