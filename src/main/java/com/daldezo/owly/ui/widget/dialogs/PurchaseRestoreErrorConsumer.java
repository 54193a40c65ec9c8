/*
 * RxJava consumer that casts each value it receives to Throwable and passes it, with the bound
 * dialog, to PurchaseRestoringDialog.handleRestoringError.
 */
package com.daldezo.owly.ui.widget.dialogs;

import io.reactivex.functions.Consumer;

public final class PurchaseRestoreErrorConsumer implements Consumer {

    private final PurchaseRestoringDialog dialog;

    public PurchaseRestoreErrorConsumer(PurchaseRestoringDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object result) {
        PurchaseRestoringDialog.handleRestoringError(dialog, (Throwable) result);
    }

}
