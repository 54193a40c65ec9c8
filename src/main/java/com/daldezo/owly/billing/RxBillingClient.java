/*
 * Wraps one Play Billing client so that connecting, SKU lookup, purchases and acknowledgement are
 * exposed as RxJava streams. The client has a single purchases listener, which forwards to
 * whatever adapter the latest observePurchaseUpdates subscription installed. A caller therefore
 * subscribes to purchase updates before launchBillingFlow. The query methods call the
 * BillingClient directly, so they rely on a connection opened through startConnection. recycle
 * drops the listener and ends the connection.
 */
package com.daldezo.owly.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daldezo.owly.billing.listeners.BillingClientStateListenerAdapter;
import com.daldezo.owly.billing.rxadapters.PurchasesUpdatedListenerRxAdapter;
import com.daldezo.owly.billing.rxadapters.SkuDetailsResponseListenerRxAdapter;
import com.daldezo.owly.billing.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * The Play Billing client in Rx form. Purchase updates reach the stream of the latest
 * observePurchaseUpdates subscription.
 */
public final class RxBillingClient {


    private final BillingClient mBillingClient;
    /**
     * Replaced by each observePurchaseUpdates subscription and cleared by recycle; while null,
     * purchase updates are dropped.
     */
    private PurchasesUpdatedListenerRxAdapter mPurchasesUpdatedListener;


    private RxBillingClient(final Context context) {
        mBillingClient = BillingClient.newBuilder(context)
                                      .setListener((result, purchases) -> {
                                          // Updates that arrive with no subscriber, or after
                                          // recycle, are discarded here rather than buffered.
                                          if(mPurchasesUpdatedListener != null) {
                                              mPurchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                                          }
                                      })
                                      .enablePendingPurchases()
                                      .build();
    }

    public static RxBillingClient init(final Context context) {
        return new RxBillingClient(context);
    }

    public boolean isServiceConnected() {
        return mBillingClient.isReady();
    }

    /**
     * Emits SetupFinished once the service is ready and Disconnected when it is lost; a failed
     * setup ends the stream with an error.
     */
    public Observable<State> startConnection() {
        // Each subscription starts the connection again with its own listener. The stream stays
        // open after Disconnected, and only a setup error ends it.
        return Observable.create(emitter -> mBillingClient.startConnection(new BillingClientStateListenerAdapter() {

            @Override
            public void onBillingSetupSuccessfullyFinished() {
                emitter.onNext(new State.SetupFinished());
            }

            @Override
            public void onBillingSetupError() {
                // tryOnError is used so that an error arriving after the subscriber has disposed
                // is not routed to RxJava's global error handler.
                emitter.tryOnError(new BillingResultError.BillingUnavailable());
            }

            @Override
            public void onBillingServiceDisconnected() {
                emitter.onNext(new State.Disconnected());
            }

        }));
    }

    public Single<List<SkuDetails>> getSkuDetails(final List<String> skus) {
        // The adapter holds the emitter, so the Single ends when the SKU query responds.
        return Single.create(emitter -> mBillingClient.querySkuDetailsAsync(Utils.wrapProductSkus(skus), new SkuDetailsResponseListenerRxAdapter(emitter)));
    }

    public void launchBillingFlow(final Activity activity, final SkuDetails skuDetails) {
        mBillingClient.launchBillingFlow(activity, Utils.wrapBillingProductSku(skuDetails));
    }

    /**
     * Emits the next purchase update and completes, so a purchase flow's outcome ends the stream.
     */
    public Observable<List<Purchase>> observePurchaseUpdates() {
        // The field is assigned at subscription, not when this method is called. take(1) disposes
        // the stream after the first update, but the field keeps pointing at that finished adapter
        // until the next subscription or recycle.
        return Observable.create((ObservableEmitter<List<Purchase>> emitter) -> mPurchasesUpdatedListener = new PurchasesUpdatedListenerRxAdapter(emitter)).take(1);
    }

    /**
     * Emits the purchase once it is acknowledged.
     */
    public Single<Purchase> acknowledgePurchase(final Purchase purchase) {
        // The parameters are built once, so each subscription to the returned Single sends another
        // acknowledge request with the same token.
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                                                          .setPurchaseToken(purchase.getPurchaseToken())
                                                                          .build();

        return Single.create(emitter -> mBillingClient.acknowledgePurchase(params, result -> emit(result, emitter, purchase)));
    }

    /**
     * The in-app purchases the store reports as owned.
     */
    public Single<List<Purchase>> queryPurchases() {
        return Single.create(emitter -> {
            // This runs synchronously inside the subscription, on whatever thread subscribes.
            final Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            final List<Purchase> purchases = result.getPurchasesList();

            // A null list becomes an empty one, so a success always carries a list.
            emit(result.getBillingResult(), emitter, ((purchases != null) ? purchases : new ArrayList<Purchase>()));
        });
    }

    /**
     * Ends the Single with the value on success, or with the error the result stands for.
     */
    private static <T> void emit(final BillingResult result, final SingleEmitter<T> emitter, final T value) {
        // The callbacks return Unit.INSTANCE because determineType takes Kotlin function types,
        // which Java lambdas must satisfy with a value.
        BillingResultUtilsKt.determineType(
                result,
                () -> {
                    emitter.onSuccess(value);
                    return Unit.INSTANCE;
                },
                error -> {
                    emitter.tryOnError(error);
                    return Unit.INSTANCE;
                }
        );
    }

    public void recycle() {
        // The listener is cleared before the connection ends, so an update delivered during
        // shutdown does not reach an old stream.
        mPurchasesUpdatedListener = null;
        mBillingClient.endConnection();
    }

    /**
     * The connection state of the billing service.
     */
    public static abstract class State {

        /**
         * Because the constructor is private, subclasses can be declared only inside
         * RxBillingClient, which declares just the two below.
         */
        private State() {}

        public static final class SetupFinished extends State {}

        public static final class Disconnected extends State {}

    }

}
