/*
 * Reads the hidden tweet ids as a set, and hides or unhides one tweet at a time.
 */
package com.daldezo.owly.data.hiddentweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.model.Response;

import java.util.Set;

public interface HiddenTweetsDataStore {

    Response<Set<Long>, Throwable> getTweetIds();

    Response<Tweet, Throwable> addTweet(Tweet tweet);

    Response<Tweet, Throwable> removeTweet(Tweet tweet);

}
