/*
 * Runs one restoring pass each time the dialog shows: onShow creates the billing client and
 * subscribes to its connection states, mapBillingClientState turns a state into a purchases query
 * or an error, storePurchases saves the result on the way, and the outcome is delivered on the
 * main thread. The billing client and the subscription live in fields so that dismiss can release
 * both, whichever way the pass ends. handleRestoredPurchases and handleRestoringError report to
 * the callback and then dismiss.
 */
package com.daldezo.owly.ui.widget.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.billingclient.api.Purchase;
import com.daldezo.dialogs.BaseDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.billing.RxBillingClient;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.billing.util.Utils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A dialog that restores the user's purchases from the app store while it shows: it connects to
 * the billing service, asks for the purchases, stores them in place of the stored ones and tells
 * the callback what came back (or that it failed), then closes.
 */
public class PurchaseRestoringDialog extends BaseDialog {

    /**
     * Told how the restoring ended.
     */
    public interface Callback {

        void onFailedToRestorePurchases();

        void onPurchasesSuccessfullyRestored(List<Purchase> purchases);

    }


    private final Callback mCallback;

    private RxBillingClient mBillingClient;

    private Disposable mDisposable;


    private PurchaseRestoringDialog(final Context context, final Callback callback) {
        super(context);

        mCallback = callback;

        setTitle(context.getString(R.string.purchase_restoring_dialog_title));
        setMessage(context.getString(R.string.purchase_restoring_dialog_message));
        // The back key cannot close it, so it stays until the restoring ends.
        setCancelable(false);
    }

    public static PurchaseRestoringDialog init(final Context context, final Callback callback) {
        return new PurchaseRestoringDialog(context, callback);
    }

    @Override
    protected View a(final Context context, final LayoutInflater inflater) {
        return new ProgressBar(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onShow(final DialogInterface dialog) {
        super.onShow(dialog);

        mBillingClient = RxBillingClient.init(getContext());
        // take(1) handles only the first mapped result and then ends the chain; observeOn moves
        // the success and error handlers onto the main thread, where the callback and dismiss run.
        mDisposable = mBillingClient.startConnection()
                                    .flatMap(new PurchaseStateMapper(this))
                                    .take(1)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PurchaseRestoreListConsumer(this), new PurchaseRestoreErrorConsumer(this));
    }

    @Override
    public void dismiss() {
        // Both fields are null-checked because dismiss can run before onShow has created them.
        if(mDisposable != null) {
            mDisposable.dispose();
        }

        if(mBillingClient != null) {
            mBillingClient.recycle();
        }

        super.dismiss();
    }

    /**
     * Once the service is set up, the purchases; a lost connection fails the restoring.
     */
    static Object mapBillingClientState(final PurchaseRestoringDialog dialog, final RxBillingClient.State state) {
        if(state instanceof RxBillingClient.State.SetupFinished) {
            // storePurchases runs on success before the purchases go on; since RxJava 2 consumers
            // may throw, a failure while storing becomes an error of the stream instead of a
            // result.
            return dialog.mBillingClient.queryPurchases().doOnSuccess(dialog::storePurchases).toObservable();
        }

        // Any state other than SetupFinished ends the pass with this error.
        return Observable.error(new IllegalStateException("The billing service is not available."));
    }

    private void storePurchases(final List<Purchase> purchases) throws Exception {
        final PurchasesDataStore purchasesDataStore = PurchasesDataStoreFactory.get(getContext(), true);
        // The store's cache is cleared before the save; an exception from either step leaves
        // through the throws clause.
        PurchasesCachedDataStore.clearCache(purchasesDataStore);
        purchasesDataStore.savePurchases(Utils.fromPurchasesToAppPurchaseInfos(purchases));
    }

    static void handleRestoredPurchases(final PurchaseRestoringDialog dialog, final List<Purchase> purchases) {
        dialog.mCallback.onPurchasesSuccessfullyRestored(purchases);
        dialog.dismiss();
    }

    static void handleRestoringError(final PurchaseRestoringDialog dialog, final Throwable error) {
        // The error itself is not passed on; the callback only learns that restoring failed.
        dialog.mCallback.onFailedToRestorePurchases();
        dialog.dismiss();
    }

}
