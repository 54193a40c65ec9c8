/*
 * Drives a one-product purchase: it connects to the billing service, fetches details for the
 * single product id, launches the billing flow, and then acknowledges and caches the resulting
 * purchases before restarting the app. Two streams run side by side. The purchase-update stream is
 * subscribed in the constructor, while onStart either fetches details directly or connects first.
 * Small helper classes wrap each RxJava callback and reach back through public static bridges.
 * Every subscription goes into one CompositeDisposable, and each error path closes the screen with
 * a toast.
 */
package com.daldezo.owly.ui.itempurchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.billing.BillingResultError;
import com.daldezo.owly.billing.RxBillingClient;
import com.daldezo.owly.billing.data.PurchasesCachedDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStore;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.billing.util.Utils;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public final class ItemPurchaseActivityPresenter extends BasePresenter<StubModel, ItemPurchaseActivityContract.View> implements ItemPurchaseActivityContract.ActionListener {
    
    /**
     * Holds every subscription; onRecycle clears it, which disposes the current ones but leaves
     * the container usable.
     */
    private final CompositeDisposable mDisposables;
    
    private RxBillingClient mBillingClient;
    /**
     * Guards against a second purchase dialog; it starts false in initBillingService and is set
     * only right after a launch.
     */
    private boolean mIsInBillingFlow;
    
    
    public ItemPurchaseActivityPresenter(final ItemPurchaseActivityContract.View view) {
        super(new StubModel(), view);
        this.mDisposables = new CompositeDisposable();
        // Runs in the constructor so purchase updates are already observed before onStart can
        // launch the billing flow.
        initBillingService();
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        
        // An already connected client skips the connection stream and requests details straight
        // away.
        if(mBillingClient.isServiceConnected()) {
            getSkuDetails();
        } else {
            startBillingService();
        }
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
        
        // Disposing the subscriptions first stops their callbacks before the billing client is
        // recycled.
        mDisposables.clear();
        mBillingClient.recycle();
    }
    
    
    private void initBillingService() {
        mBillingClient = RxBillingClient.init(getAppContext());
        observePurchaseUpdates();
        mIsInBillingFlow = false;
    }
    
    private void startBillingService() {
        manageDisposable(mBillingClient.startConnection()
                .flatMapSingle(new BillingStateToSkuDetails(this)) // Using our custom Function to extract the product SKU details
                .subscribe(new SkuDetailsConsumer(this), throwable -> handleGenericError(throwable)));
    }
    
    private Single<List<SkuDetails>> getSkuDetails(final RxBillingClient.State state) {
        // Only SetupFinished leads to a details request; any other emitted state becomes an error,
        // which the subscriber in startBillingService turns into the generic message.
        if(state instanceof RxBillingClient.State.SetupFinished) {
            return mBillingClient.getSkuDetails(Arrays.asList(new String[]{"pro_upgrade"}));
        }
        
        return Single.error(new IllegalStateException("The Billing Service has been disconnected."));
    }
    
    private void getSkuDetails() {
        manageDisposable(mBillingClient.getSkuDetails(Arrays.asList(new String[]{"pro_upgrade"}))
                .subscribe(new SkuDetailsConsumer(this), throwable -> handleGenericError(throwable)));
    }
    
    private void processProductSkus(final List<SkuDetails> skuDetails) {
        // Null and empty lists are both treated as failure; otherwise only the first entry is
        // used, since just one product id is requested.
        if(skuDetails != null && !skuDetails.isEmpty()) {
            initiateProductPurchaseProcess(skuDetails.get(0));
        } else {
            finishWithGenericError();
        }
    }
    
    private void initiateProductPurchaseProcess(final SkuDetails skuDetails) {
        // A repeated call returns silently, for example when onStart runs again while connected
        // and delivers details a second time.
        if(mIsInBillingFlow) {
            return;
        }
        
        mBillingClient.launchBillingFlow(view.getActivity(), skuDetails);
        mIsInBillingFlow = true;
    }
    
    private void observePurchaseUpdates() {
        // Each update list is acknowledged and then cached. RestartAppAction runs only when the
        // combined stream completes, and any error goes to PurchaseErrorConsumer.
        manageDisposable(mBillingClient.observePurchaseUpdates()
                .flatMapSingle(new PurchasesAcknowledgeFunction(this))
                .flatMapCompletable(new PurchasesStoreFunction(this))
                .subscribe(new RestartAppAction(this), new PurchaseErrorConsumer(this)));
    }
    
    public void onPurchaseFlowFinished() throws Exception {
        view.restartApp();
    }
    
    private void handlePurchaseUpdateError(Throwable error) {
        // A user cancellation closes with the cancellation message; every other error closes with
        // the generic one.
        if(error instanceof BillingResultError.UserCanceled) {
            finishActivityWithMessage(getAppContext().getString(R.string.iap_message_purchase_cancelled));
        } else {
            finishWithGenericError();
        }
    }
    
    /**
     * The throwable is not inspected, so every failure in the details streams maps to the same
     * generic message.
     */
    private void handleGenericError(Throwable error) {
        finishWithGenericError();
    }
    
    private void finishWithGenericError() {
        finishActivityWithMessage(getAppContext().getString(R.string.something_went_wrong));
    }
    
    private void finishActivityWithMessage(final String message) {
        view.showToast(message);
        view.finishActivity();
    }
    
    private Completable storePurchases(List<Purchase> purchases) {
        // fromAction defers the cache write until the Completable is subscribed, which
        // flatMapCompletable does for each list.
        return Completable.fromAction(new PurchasesStoreAction(this, purchases));
    }
    
    private Single<List<Purchase>> acknowledgePurchases(List<Purchase> purchases) {
        // Only purchased, unacknowledged items are acknowledged, and toList gathers whatever those
        // acknowledgements emit. An empty or fully acknowledged input therefore yields an empty
        // list, and that list is still cached.
        return Observable.fromIterable(purchases)
                .filter(UnacknowledgedPurchasePredicate.INSTANCE)
                .flatMap(new PurchaseAcknowledgeFunction(this))
                .toList();
    }
    
    public void cachePurchases(final List<Purchase> purchases) throws Exception {
        // The cache is cleared before saving, so the stored purchases reflect only this list.
        final PurchasesDataStore purchasesDataStore = PurchasesDataStoreFactory.get(getAppContext(), true);
        PurchasesCachedDataStore.clearCache(purchasesDataStore);
        purchasesDataStore.savePurchases(Utils.fromPurchasesToAppPurchaseInfos(purchases));
    }
    
    public ObservableSource acknowledgeSinglePurchase(Purchase purchase) throws Exception {
        return mBillingClient.acknowledgePurchase(purchase).toObservable();
    }
    
    private void manageDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }
    
    private Context getAppContext() {
        return OwlyApplication.getInstance().getApplicationContext();
    }
    
    
    /**
     * These static bridges let the helper classes reach the private methods; each one forwards to
     * the presenter instance it is given.
     */
    public static Single<List<SkuDetails>> fetchSkuDetails(final ItemPurchaseActivityPresenter p, final RxBillingClient.State state) {
        return p.getSkuDetails(state);
    }
    
    public static void onSkuDetailsReceived(final ItemPurchaseActivityPresenter p, final List<SkuDetails> skuDetails) {
        p.processProductSkus(skuDetails);
    }
    
    public static void onPurchaseUpdateError(final ItemPurchaseActivityPresenter p, final Throwable throwable) {
        p.handlePurchaseUpdateError(throwable);
    }
    
    public static Completable storePurchasesAsync(final ItemPurchaseActivityPresenter p, final List<Purchase> purchases) {
        return p.storePurchases(purchases);
    }
    
    public static Single<List<Purchase>> acknowledgePurchasesAsync(final ItemPurchaseActivityPresenter p, final List<Purchase> purchases) {
        return p.acknowledgePurchases(purchases);
    }
    
}
