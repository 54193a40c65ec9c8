package com.daldezo.owly.billing.data;

import com.daldezo.owly.billing.model.PurchaseInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the records read from another store in memory, shared by the whole process.
 */
public final class PurchasesCachedDataStore implements PurchasesDataStore {


    private static final Map<String, PurchaseInfo> CACHE = new ConcurrentHashMap<>();

    private final PurchasesDataStore mDataStore;


    PurchasesCachedDataStore(final PurchasesDataStore dataStore) {
        mDataStore = dataStore;
    }

    /**
     * Drops the cached records, when the store is a cached one, so they are read again.
     */
    public static void clearCache(final PurchasesDataStore dataStore) {
        if(dataStore instanceof PurchasesCachedDataStore) {
            CACHE.clear();
        }
    }

    @Override
    public void savePurchases(final List<PurchaseInfo> purchases) throws Exception {
        mDataStore.savePurchases(purchases);
        CACHE.clear();
    }

    @Override
    public PurchaseInfo getPurchase(final String sku) {
        PurchaseInfo purchase = CACHE.get(sku);

        if((purchase == null) && ((purchase = mDataStore.getPurchase(sku)) != null)) {
            CACHE.put(sku, purchase);
        }

        return purchase;
    }

}
