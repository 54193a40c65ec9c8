package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.responses.media.MediaUploadResponse;
import com.daldezo.owly.api.util.Params;

import java.io.File;
import java.util.List;

/**
 * The tweets-related calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface TweetsRepository
{
    List<Tweet> getHomeTimeline(OAuthCredentials credentials, Params params);

    List<Tweet> getUserTimeline(OAuthCredentials credentials, long userId, Params params);

    List<Tweet> getFavorites(OAuthCredentials credentials, long userId, Params params);

    List<Tweet> getMentions(OAuthCredentials credentials, Params params);

    List<Tweet> getRetweetsOfMe(OAuthCredentials credentials, Params params);

    /**
     * The tweets that match the query, only those posted within the geocode's area when one is given.
     */
    List<Tweet> searchTweets(OAuthCredentials credentials, String query, String geocode, Params params);

    Tweet likeTweet(OAuthCredentials credentials, long tweetId);

    Tweet unlikeTweet(OAuthCredentials credentials, long tweetId);

    Tweet retweetTweet(OAuthCredentials credentials, long tweetId);

    Tweet unretweetTweet(OAuthCredentials credentials, long tweetId);

    Tweet deleteTweet(OAuthCredentials credentials, Tweet tweet);

    /**
     * Posts a tweet: a reply when inReplyToTweetId is set, a quote when quotedTweet is, with the
     * uploaded media of the given ids (none when empty).
     */
    Tweet postTweet(OAuthCredentials credentials, String text, Long inReplyToTweetId, Tweet quotedTweet, List<Long> mediaIds);

    /**
     * Uploads a picture or video, whose id the tweet that shows it gives.
     */
    MediaUploadResponse uploadMedia(OAuthCredentials credentials, File file);
}
