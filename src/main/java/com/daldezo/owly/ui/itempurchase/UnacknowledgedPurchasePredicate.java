/*
 * A stateless filter shared through its single INSTANCE. It keeps a purchase only when it is in
 * the PURCHASED state and not yet acknowledged, so pending and already acknowledged purchases are
 * skipped.
 */
package com.daldezo.owly.ui.itempurchase;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Predicate;

public final class UnacknowledgedPurchasePredicate implements Predicate<Purchase> {
    
    public static final UnacknowledgedPurchasePredicate INSTANCE = new UnacknowledgedPurchasePredicate();
    
    
    private UnacknowledgedPurchasePredicate() {
        // no impl.
    }
    
    
    @Override
    public final boolean test(final Purchase purchase) throws Exception {
        return (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged());
    }
    
}
