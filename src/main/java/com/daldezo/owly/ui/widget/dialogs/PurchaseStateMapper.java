/*
 * RxJava mapping function that casts each incoming value to RxBillingClient.State and returns what
 * PurchaseRestoringDialog.mapBillingClientState produces for that state and the bound dialog.
 */
package com.daldezo.owly.ui.widget.dialogs;

import com.daldezo.owly.billing.RxBillingClient;

import io.reactivex.functions.Function;

public final class PurchaseStateMapper implements Function {

    private final PurchaseRestoringDialog dialog;

    public PurchaseStateMapper(final PurchaseRestoringDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object apply(Object rawState) {
        return PurchaseRestoringDialog.mapBillingClientState(dialog, (RxBillingClient.State) rawState);
    }

}
