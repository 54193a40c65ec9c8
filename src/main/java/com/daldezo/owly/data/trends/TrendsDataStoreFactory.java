/*
 * Picks the trends store by type: SERVER gives the server store, and any other value, null
 * included, gives the database store.
 */
package com.daldezo.owly.data.trends;

import android.content.Context;

import com.daldezo.owly.data.StoreType;

public final class TrendsDataStoreFactory {

    private TrendsDataStoreFactory() {
    }


    public static TrendsDataStore getDataStore(final Context context, final StoreType storeType) {
        return (StoreType.SERVER.equals(storeType) ? new TrendsServerDataStore(context) : new TrendsDatabaseDataStore(context));
    }

}
