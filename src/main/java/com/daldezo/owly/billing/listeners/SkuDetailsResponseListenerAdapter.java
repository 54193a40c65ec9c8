/*
 * Reduces the SKU details callback to onError for any non-OK code and onResult otherwise, with a
 * final dispatcher and empty hooks for subclasses.
 */
package com.daldezo.owly.billing.listeners;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * The {@link SkuDetailsResponseListener} implementation adapter for convenience.
 *
 */
public abstract class SkuDetailsResponseListenerAdapter implements SkuDetailsResponseListener {

    @Override
    public final void onSkuDetailsResponse(final BillingResult result,
                                           final List<SkuDetails> skuDetailsList) {
        if(result.getResponseCode() != BillingResponseCode.OK) {
            onError();
        } else {
            // Null details on success become an empty list, so onResult can iterate without a null
            // check.
            onResult(skuDetailsList == null ? Collections.<SkuDetails>emptyList() : skuDetailsList);
        }
    }

    public void onResult(List<SkuDetails> skuDetails) { }

    public void onError() { }

}
