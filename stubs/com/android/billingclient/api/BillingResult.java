// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0). The outcome of a billing request.
package com.android.billingclient.api;

public final class BillingResult {

    private final int mResponseCode;


    BillingResult(final int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

}
