// Stand-in for the Google Play Billing Library 2.x/3.x (no registry serves it; the code calls
// Purchase.getSku(), gone in 4.0). The details of a product,
// read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {

    private final JSONObject mJson;


    public SkuDetails(final String jsonSkuDetails) throws JSONException {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

}
