/*
 * Declares reads of the hidden-tweet ids, deferred or on the calling thread, and adding or
 * removing one hidden tweet.
 */
package com.daldezo.owly.repositories.hiddentweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.model.Response;

import java.util.Set;

import io.reactivex.Single;

/**
 * The tweets the user has hidden, by id.
 */
public interface HiddenTweetsRepository {

    Single<Response<Set<Long>, Throwable>> get();

    Response<Set<Long>, Throwable> getSync();

    Single<Response<Tweet, Throwable>> addTweet(Tweet tweet);

    Single<Response<Tweet, Throwable>> removeTweet(Tweet tweet);

}
