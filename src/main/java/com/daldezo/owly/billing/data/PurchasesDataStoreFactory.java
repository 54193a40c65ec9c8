package com.daldezo.owly.billing.data;

import android.content.Context;

public final class PurchasesDataStoreFactory {


    private PurchasesDataStoreFactory() {}

    /**
     * @param cached whether the records read are kept in memory
     */
    public static PurchasesDataStore get(final Context context, final boolean cached) {
        final PurchasesDataStore dataStore = new PurchasesPreferencesDataStore(context);
        return (cached ? new PurchasesCachedDataStore(dataStore) : dataStore);
    }

}
