// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0).
package com.android.billingclient.api;

public final class BillingFlowParams {

    private SkuDetails mSkuDetails;


    private BillingFlowParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSkuDetails.getSku();
    }

    public static final class Builder {

        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(final SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }

    }

}
