// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0). There is no store here, so it answers unpaid: no purchases are
// owned, and a purchase flow ends as cancelled by the user. Only a test's own call to
// setPurchasesForTesting hands it purchases. Results arrive on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {

    private static final List<Purchase> sPurchases = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mIsReady;


    private BillingClient(final PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(final Context context) {
        return new Builder();
    }

    /** For tests only: the purchases the store reports as owned, and hands to a purchase flow. */
    public static void setPurchasesForTesting(final List<Purchase> purchases) {
        synchronized(sPurchases) {
            sPurchases.clear();
            sPurchases.addAll(purchases);
        }
    }

    private static List<Purchase> getPurchases(final String sku) {
        final List<Purchase> purchases = new ArrayList<>();

        synchronized(sPurchases) {
            for(Purchase purchase : sPurchases) {
                if((sku == null) || sku.equals(purchase.getSku())) {
                    purchases.add(purchase);
                }
            }
        }

        return purchases;
    }

    private int getConnectionCode() {
        return (mIsReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Becomes ready at once without binding to any service, so onBillingServiceDisconnected is
     * never called. The library binds to the Play Store's service and reports disconnects.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mIsReady = true;
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mIsReady = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = getConnectionCode();
        final List<SkuDetails> details = new ArrayList<>();

        try {
            for(String sku : params.getSkusList()) {
                // These details hold only the product ID and type, with no price or title, unlike
                // the library's.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch(JSONException e) {
            throw new IllegalArgumentException(e);
        }

        mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(code), ((code == BillingResponseCode.OK) ? details : null)));
    }

    /** Hands the test's purchases of the product to the listener; without any, the user cancels. */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        // No purchase screen is shown; the result comes only from the purchases set for testing.
        final int code = getConnectionCode();
        final List<Purchase> purchases = getPurchases(params.getSku());
        final int resultCode = (((code == BillingResponseCode.OK) && purchases.isEmpty()) ? BillingResponseCode.USER_CANCELED : code);

        mHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(resultCode), ((resultCode == BillingResponseCode.OK) ? purchases : null)));

        return new BillingResult(code);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;

        synchronized(sPurchases) {
            for(int i = 0; i < sPurchases.size(); i++) {
                final Purchase purchase = sPurchases.get(i);

                if(purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        sPurchases.set(i, new Purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString(), null));
                    } catch(JSONException e) {
                        throw new IllegalStateException(e);
                    }

                    code = BillingResponseCode.OK;
                }
            }
        }

        final int resultCode = ((getConnectionCode() == BillingResponseCode.OK) ? code : BillingResponseCode.SERVICE_DISCONNECTED);
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(resultCode)));
    }

    public Purchase.PurchasesResult queryPurchases(final String skuType) {
        final int code = getConnectionCode();
        // Subscriptions are never reported as owned here, unlike in the library.
        final boolean isOk = ((code == BillingResponseCode.OK) && SkuType.INAPP.equals(skuType));

        return new Purchase.PurchasesResult(new BillingResult(code), (isOk ? getPurchases(null) : Collections.<Purchase>emptyList()));
    }

    public static final class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder() {}

        public Builder setListener(final PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases, where the library's build
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }

    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

}
