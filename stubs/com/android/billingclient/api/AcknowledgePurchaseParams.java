// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private String mPurchaseToken;


    private AcknowledgePurchaseParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {

        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(final String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return mParams;
        }

    }

}
