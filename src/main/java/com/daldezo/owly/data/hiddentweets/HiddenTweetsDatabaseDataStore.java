/*
 * Keeps the ids of hidden tweets in the local database through the static HiddenTweetsTableOld
 * helpers, with each call wrapped in DataStoreCommon.of. Every call opens the database with
 * Database.init on the application context. addTweet and removeTweet answer the tweet they were
 * given, so callers get back the same object they passed.
 */
package com.daldezo.owly.data.hiddentweets;

import android.content.Context;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.HiddenTweetsTableOld;
import com.daldezo.owly.model.Response;

import java.util.Set;

public final class HiddenTweetsDatabaseDataStore implements HiddenTweetsDataStore {

    private final Context mContext;


    public HiddenTweetsDatabaseDataStore(final Context context) {
        // Only the application context is kept, so no activity is held by the store.
        mContext = context.getApplicationContext();
    }


    @Override
    public Response<Set<Long>, Throwable> getTweetIds() {
        return DataStoreCommon.of(() -> HiddenTweetsTableOld.getTweetIds(Database.init(mContext)));
    }

    @Override
    public Response<Tweet, Throwable> addTweet(final Tweet tweet) {
        return DataStoreCommon.of(() -> {
            HiddenTweetsTableOld.addTweet(Database.init(mContext), tweet);
            return tweet;
        });
    }

    @Override
    public Response<Tweet, Throwable> removeTweet(final Tweet tweet) {
        return DataStoreCommon.of(() -> {
            HiddenTweetsTableOld.removeTweet(Database.init(mContext), tweet);
            return tweet;
        });
    }

}
