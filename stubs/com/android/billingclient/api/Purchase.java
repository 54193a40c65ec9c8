// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0). A purchase, read from its
// JSON as the store reports it.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    private final String mOriginalJson;
    private final JSONObject mJson;


    public Purchase(final String jsonPurchaseInfo, final String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    /** The JSON's purchaseState 4 is a pending purchase; any other is a completed one. */
    public int getPurchaseState() {
        return ((mJson.optInt("purchaseState", 0) == 4) ? PurchaseState.PENDING : PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged", true);
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static final class PurchasesResult {

        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchases;

        PurchasesResult(final BillingResult billingResult, final List<Purchase> purchases) {
            mBillingResult = billingResult;
            mPurchases = purchases;
        }

        public BillingResult getBillingResult() {
            return mBillingResult;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }

    }

}
