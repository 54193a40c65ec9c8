/*
 * Picks the tweets store: SERVER gives the server store, which needs no context; any other value
 * gives the database store.
 */
package com.daldezo.owly.data.tweets;

import android.content.Context;

import com.daldezo.owly.data.StoreType;

public final class TweetsDataStoreFactory {

    private TweetsDataStoreFactory() {
    }


    public static TweetsDataStore getDataStore(final Context context, final StoreType storeType) {
        return (StoreType.SERVER.equals(storeType) ? new TweetsServerDataStore() : new TweetsDatabaseDataStore(context));
    }

}
