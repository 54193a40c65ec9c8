package com.daldezo.owly.ui.util;

import android.content.Context;

import com.daldezo.owly.billing.AppProducts;
import com.daldezo.owly.billing.data.PurchasesDataStoreFactory;
import com.daldezo.owly.billing.model.PurchaseInfo;

/**
 * The app's purchase state as stored on this device.
 */
public final class AppPurchasesCommon {

    private AppPurchasesCommon() {
    }

    /**
     * @return true only when a purchase of the pro upgrade is on record.
     */
    public static boolean isUpgradedToPro(final Context context) {
        final PurchaseInfo purchase = PurchasesDataStoreFactory.get(context, true).getPurchase(AppProducts.PRO_UPGRADE);
        return ((purchase != null) && purchase.isPurchased());
    }

}
