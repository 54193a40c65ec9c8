package com.daldezo.owly.billing.data;

import com.daldezo.owly.billing.model.PurchaseInfo;

import java.util.List;

/**
 * Where the purchase state of the app's products is kept.
 */
public interface PurchasesDataStore {

    /**
     * Stores the records, in place of all those stored before.
     */
    void savePurchases(List<PurchaseInfo> purchases) throws Exception;

    /**
     * @return the stored record of the product, or null when there is none.
     */
    PurchaseInfo getPurchase(String sku);

}
