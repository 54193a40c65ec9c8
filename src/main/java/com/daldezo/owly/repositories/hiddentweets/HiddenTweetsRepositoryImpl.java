/*
 * Forwards each call to the database store. The asynchronous methods wrap the call in
 * Single.fromCallable, so the store is touched only once the Single is subscribed, and each
 * subscription repeats the call.
 */
package com.daldezo.owly.repositories.hiddentweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.data.hiddentweets.HiddenTweetsDataStore;
import com.daldezo.owly.model.Response;

import java.util.Set;

import io.reactivex.Single;

public final class HiddenTweetsRepositoryImpl implements HiddenTweetsRepository {

    private final HiddenTweetsDataStore mDatabaseDataStore;


    public HiddenTweetsRepositoryImpl(final HiddenTweetsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    @Override
    public Single<Response<Set<Long>, Throwable>> get() {
        // Goes through getSync, so the deferred and synchronous reads share one path to the store.
        return Single.fromCallable(this::getSync);
    }

    @Override
    public Response<Set<Long>, Throwable> getSync() {
        return mDatabaseDataStore.getTweetIds();
    }

    @Override
    public Single<Response<Tweet, Throwable>> addTweet(final Tweet tweet) {
        return Single.fromCallable(() -> mDatabaseDataStore.addTweet(tweet));
    }

    @Override
    public Single<Response<Tweet, Throwable>> removeTweet(final Tweet tweet) {
        return Single.fromCallable(() -> mDatabaseDataStore.removeTweet(tweet));
    }

}
