/*
 * Splits the purchases-updated callback into three empty hooks by response code: success with the
 * purchase list, user cancellation, and any other outcome with its code. The dispatcher is final;
 * subclasses override only the hooks they need.
 */
package com.daldezo.owly.billing.listeners;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * The {@link PurchasesUpdatedListener} implementation adapter for convenience
 *
 */
public abstract class PurchasesUpdatedListenerAdapter implements PurchasesUpdatedListener {

    @Override
    public final void onPurchasesUpdated(final BillingResult result,
                                         @Nullable final List<Purchase> purchases) {
        switch(result.getResponseCode()) {
            case BillingResponseCode.OK : {
                // The library may pass null here, so success always hands the hook a non-null
                // list, empty when none arrived.
                onPurchasesResult(purchases == null ? Collections.<Purchase>emptyList() : purchases);
                break;
            }

            case BillingResponseCode.USER_CANCELED : {
                onPurchaseCancelled();
                break;
            }

            default : {
                // Unlike the other outcomes, the raw response code is forwarded so the subclass
                // can tell error kinds apart.
                onPurchaseError(result.getResponseCode());
                break;
            }
        }
    }

    public void onPurchasesResult(List<Purchase> purchases) { }

    public void onPurchaseCancelled() { }

    public void onPurchaseError(int resultCode) { }

}
