/*
 * RxJava consumer that casts each emitted value to a List and passes it, with the bound dialog, to
 * PurchaseRestoringDialog.handleRestoredPurchases; a value that is not a List fails the cast.
 */
package com.daldezo.owly.ui.widget.dialogs;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class PurchaseRestoreListConsumer implements Consumer {

    private final PurchaseRestoringDialog dialog;

    public PurchaseRestoreListConsumer(final PurchaseRestoringDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object result) {
        PurchaseRestoringDialog.handleRestoredPurchases(dialog, (List) result);
    }

}
