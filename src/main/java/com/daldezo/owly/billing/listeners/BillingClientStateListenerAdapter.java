/*
 * Translates the billing library's setup-finished result into three empty hooks chosen by response
 * code, so subclasses override only the outcomes they care about. The dispatch method is final and
 * cannot be replaced, while disconnection keeps the library's own callback.
 */
package com.daldezo.owly.billing.listeners;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * <p>
 * The {@link BillingClientStateListener} implementation adapter for convenience.
 *
 */
public abstract class BillingClientStateListenerAdapter implements BillingClientStateListener {

    @Override
    public final void onBillingSetupFinished(final BillingResult result) {
        // Only OK and ITEM_ALREADY_OWNED get their own hooks; every other code ends in
        // onBillingSetupError, and the code itself is not passed on.
        switch(result.getResponseCode()) {
            case BillingResponseCode.OK: {
                onBillingSetupSuccessfullyFinished();
                break;
            }

            case BillingResponseCode.ITEM_ALREADY_OWNED: {
                onBillingSetupItemAlreadyOwned();
                break;
            }

            default: {
                onBillingSetupError();
                break;
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() { }


    public void onBillingSetupSuccessfullyFinished() { }

    public void onBillingSetupItemAlreadyOwned() { }

    public void onBillingSetupError() { }

}
