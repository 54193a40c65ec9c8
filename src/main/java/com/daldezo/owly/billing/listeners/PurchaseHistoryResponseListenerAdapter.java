/*
 * Turns the purchase history callback into either onError or onResult, decided solely by whether
 * the response code is OK. The dispatcher is final, so subclasses override only the two empty
 * hooks.
 */
package com.daldezo.owly.billing.listeners;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * The {@link PurchaseHistoryResponseListener} implementation adapter for convenience
 *
 */
public abstract class PurchaseHistoryResponseListenerAdapter implements PurchaseHistoryResponseListener {

    @Override
    public final void onPurchaseHistoryResponse(final BillingResult result,
                                                final List<PurchaseHistoryRecord> purchases) {
        if(result.getResponseCode() != BillingResponseCode.OK) {
            onError();
        } else {
            // A null list on success is replaced by an empty one, so onResult never receives null.
            onResult(purchases == null ? Collections.<PurchaseHistoryRecord>emptyList() : purchases);
        }
    }

    public void onResult(List<PurchaseHistoryRecord> purchaseHistory) { }

    public void onError() { }

}
