package com.daldezo.owly.data.lists;

import android.content.Context;

import com.daldezo.owly.data.StoreType;

public final class ListsDataStoreFactory {

    private ListsDataStoreFactory() {
    }


    /**
     * The lists are kept on the server only, so every store type gets a (new) server store.
     */
    public static ListsDataStore getDataStore(final Context context, final StoreType storeType) {
        return new ListsServerDataStore();
    }

}
