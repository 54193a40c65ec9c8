/*
 * Picks a new store for the store type: SERVER gets a server store, and DATABASE or a null type
 * gets a database store on the given context.
 */
package com.daldezo.owly.data.directmessages;

import android.content.Context;

import com.daldezo.owly.data.StoreType;

public final class DirectMessagesDataStoreFactory {

    private DirectMessagesDataStoreFactory() {
    }


    public static DirectMessagesDataStore get(final Context context, final StoreType storeType) {
        return (StoreType.SERVER.equals(storeType) ? new DirectMessagesServerDataStore() : new DirectMessagesDatabaseDataStore(context));
    }

}
