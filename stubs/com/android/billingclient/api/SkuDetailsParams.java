// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Product type and id list, set through the Builder, which copies the given list.
 */
public final class SkuDetailsParams {

    private String mSkuType;
    private List<String> mSkus = new ArrayList<>();


    private SkuDetailsParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return mSkuType;
    }

    public List<String> getSkusList() {
        return mSkus;
    }

    public static final class Builder {

        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setType(final String type) {
            mParams.mSkuType = type;
            return this;
        }

        public Builder setSkusList(final List<String> skus) {
            mParams.mSkus = new ArrayList<>(skus);
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }

    }

}
