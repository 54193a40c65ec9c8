/*
 * Bridges the billing library's types and the app's PurchaseInfo model. The two list builders
 * start from every product in AppProducts, mark those with a completed purchase, and return one
 * info per product. toEncryptedPurchaseInfos wraps infos for encrypted storage, and the wrap
 * methods build the parameters for querying in-app SKU details and launching a purchase flow.
 */
package com.daldezo.owly.billing.util;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.daldezo.owly.billing.AppProducts;
import com.daldezo.owly.billing.model.DefaultPurchaseInfo;
import com.daldezo.owly.billing.model.EncryptedPurchaseInfo;
import com.daldezo.owly.billing.model.PurchaseInfo;
import com.daldezo.owly.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class Utils {


    /**
     * Returns one entry per distinct SKU in AppProducts.asList(), each stamped with the current
     * time and marked purchased only if a completed purchase with that SKU is in the input; the
     * order follows the HashMap. Example: products A and B with completed purchases A and C give A
     * marked and B unmarked, while C is dropped because it is not a product.
     */
    public static List<PurchaseInfo> fromPurchasesToAppPurchaseInfos(@NonNull final Collection<Purchase> purchases) {
        Preconditions.nonNull(purchases);

        final Map<String, PurchaseInfo> purchaseInfoMap = new HashMap<>();

        // Composing a map of all available purchases
        for(String productSku : AppProducts.asList()) {
            purchaseInfoMap.put(productSku, toPurchaseInfo(productSku));
        }

        // Updating the purchases which have been already purchased
        for(Purchase purchase : purchases) {
            // Pending, unspecified or null purchases mark nothing.
            if(!isCompleted(purchase)) {
                continue;
            }

            // The SKU is looked up as an exact key; a SKU outside AppProducts gives null and is
            // skipped.
            final PurchaseInfo purchaseInfo = purchaseInfoMap.get(purchase.getSku());

            if(purchaseInfo != null) {
                purchaseInfo.setPurchased(true);
            }
        }

        return new ArrayList<>(purchaseInfoMap.values());
    }


    /**
     * Builds the list in the same steps as fromPurchasesToAppPurchaseInfos.
     */
    public static List<PurchaseInfo> toAppPurchaseInfos(@NonNull final Collection<Purchase> purchases) {
        Preconditions.nonNull(purchases);

        final Map<String, PurchaseInfo> purchaseInfoMap = new HashMap<>();

        // Composing a map of all available purchases
        for(String productSku : AppProducts.asList()) {
            purchaseInfoMap.put(productSku, toPurchaseInfo(productSku));
        }

        // Updating the purchases which have been already purchased
        for(Purchase purchase : purchases) {
            if(!isCompleted(purchase)) {
                continue;
            }

            final PurchaseInfo purchaseInfo = purchaseInfoMap.get(purchase.getSku());

            if(purchaseInfo != null) {
                purchaseInfo.setPurchased(true);
            }
        }

        return new ArrayList<>(purchaseInfoMap.values());
    }


    private static boolean isCompleted(final Purchase purchase) {
        return ((purchase != null) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED));
    }


    public static Collection<PurchaseInfo> toEncryptedPurchaseInfos(@NonNull final Collection<? extends PurchaseInfo> warehouses) {
        Preconditions.nonNull(warehouses);

        // EncryptedPurchaseInfo does not override equals, so each fresh wrapper compares by
        // identity and none are merged, even for equal wrapped infos; the set has no defined
        // order.
        final Collection<PurchaseInfo> encryptedWarehouses = new HashSet<>();

        for(PurchaseInfo info : warehouses) {
            encryptedWarehouses.add(new EncryptedPurchaseInfo(info));
        }

        return encryptedWarehouses;
    }


    /**
     * Copies only the SKU; the timestamp is the conversion time, not the purchase time, and the
     * purchased flag stays false.
     */
    public static PurchaseInfo toPurchaseInfo(@NonNull final Purchase purchase) {
        Preconditions.nonNull(purchase);

        final PurchaseInfo purchaseInfo = new DefaultPurchaseInfo();
        purchaseInfo.setSku(purchase.getSku());
        purchaseInfo.setTimestamp(System.currentTimeMillis());

        return purchaseInfo;
    }


    public static PurchaseInfo toPurchaseInfo(@NonNull final String sku) {
        Preconditions.nonEmpty(sku);

        final PurchaseInfo purchaseInfo = new DefaultPurchaseInfo();
        purchaseInfo.setSku(sku);
        purchaseInfo.setTimestamp(System.currentTimeMillis());

        return purchaseInfo;
    }


    public static BillingFlowParams wrapBillingProductSku(@NonNull final SkuDetails skuDetails) {
        Preconditions.nonNull(skuDetails);

        return BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
    }


    public static SkuDetailsParams wrapProductSkus(@NonNull String... skus) {
        Preconditions.nonNull(skus);
        return wrapProductSkus(Arrays.asList(skus));
    }


    public static SkuDetailsParams wrapProductSkus(@NonNull List<String> infos) {
        Preconditions.nonNull(infos);

        // Every request is for in-app products; subscription SKUs are not queried through this
        // helper.
        return SkuDetailsParams.newBuilder()
                               .setType(BillingClient.SkuType.INAPP)
                               .setSkusList(infos)
                               .build();
    }

}
