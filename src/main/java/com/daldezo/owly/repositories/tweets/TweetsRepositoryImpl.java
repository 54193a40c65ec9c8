/*
 * Turns each tweet action into a deferred server call made with the signed-in user's account. The
 * four like and retweet actions pass a store method reference to perform. Posting reuses the same
 * path by adapting postTweet to the (tweet, params) shape, with the reply target as the tweet. The
 * account lookup and the server call both happen inside the Single, on subscribe.
 */
package com.daldezo.owly.repositories.tweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.data.tweets.TweetsDataStore;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.model.Response;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

/**
 * Sends each action to the server with the signed-in user's account.
 */
public final class TweetsRepositoryImpl implements TweetsRepository {

    private final TweetsDataStore mServerDataStore;
    private final AccountsDataStore mAccountsDataStore;


    public TweetsRepositoryImpl(final TweetsDataStore serverDataStore, final AccountsDataStore accountsDataStore) {
        mServerDataStore = serverDataStore;
        mAccountsDataStore = accountsDataStore;
    }


    /**
     * Builds Params holding only the account that the accounts store answers for the signed-in
     * user. It then applies the action to the tweet and those params, and answers the action's
     * Response as it is. An exception from the lookup or the action fails the Single.
     */
    private Single<Response<Tweet, Throwable>> perform(final BiFunction<Tweet, Params, Response<Tweet, Throwable>> action, final Tweet tweet, final User signedInUser) {
        return Single.fromCallable(() -> action.apply(tweet, new Params.Builder().appAccount(mAccountsDataStore.getAccount(signedInUser).getResult()).build()));
    }

    @Override
    public Single<Response<Tweet, Throwable>> likeTweet(final Tweet tweet, final User signedInUser) {
        return perform(mServerDataStore::likeTweet, tweet, signedInUser);
    }

    @Override
    public Single<Response<Tweet, Throwable>> unlikeTweet(final Tweet tweet, final User signedInUser) {
        return perform(mServerDataStore::unlikeTweet, tweet, signedInUser);
    }

    @Override
    public Single<Response<Tweet, Throwable>> retweetTweet(final Tweet tweet, final User signedInUser) {
        return perform(mServerDataStore::retweetTweet, tweet, signedInUser);
    }

    @Override
    public Single<Response<Tweet, Throwable>> unretweetTweet(final Tweet tweet, final User signedInUser) {
        return perform(mServerDataStore::unretweetTweet, tweet, signedInUser);
    }

    @Override
    public Single<Response<Tweet, Throwable>> postTweet(final String text, final Tweet inReplyToTweet, final Tweet quotedTweet, final List<Media> media, final User signedInUser) {
        // The lambda's tweet parameter is the inReplyToTweet handed to perform, so posting without
        // a reply target passes that absence on. The text, the quoted tweet and the media are
        // captured from this call.
        return perform((tweet, params) -> mServerDataStore.postTweet(text, tweet, quotedTweet, media, params), inReplyToTweet, signedInUser);
    }

}
