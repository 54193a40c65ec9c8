package com.daldezo.owly.repositories.tweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.model.Response;

import java.util.List;

import io.reactivex.Single;

/**
 * The actions a signed-in user takes on tweets. Each answers the tweet as the server returns it.
 */
public interface TweetsRepository {

    Single<Response<Tweet, Throwable>> likeTweet(Tweet tweet, User signedInUser);

    Single<Response<Tweet, Throwable>> unlikeTweet(Tweet tweet, User signedInUser);

    Single<Response<Tweet, Throwable>> retweetTweet(Tweet tweet, User signedInUser);

    Single<Response<Tweet, Throwable>> unretweetTweet(Tweet tweet, User signedInUser);

    /**
     * Posts a tweet (a reply and a quote when those tweets are given), with the local media
     * files uploaded first.
     */
    Single<Response<Tweet, Throwable>> postTweet(String text, Tweet inReplyToTweet, Tweet quotedTweet, List<Media> media, User signedInUser);

}
