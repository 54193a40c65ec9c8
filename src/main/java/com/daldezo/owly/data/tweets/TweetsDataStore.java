package com.daldezo.owly.data.tweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.model.Response;

import java.util.List;

/**
 * The tweets of the feeds. A server store signs its requests with the params' app account; the
 * database store keeps the tweets stored for each holder (the host user).
 */
public interface TweetsDataStore {

    StoreType getType();

    Response<List<Tweet>, Throwable> getUserTimelineTweets(User host, Params params);

    Response<List<Tweet>, Throwable> getHomeTimelineTweets(User host, Params params);

    Response<List<Tweet>, Throwable> getFavoritedTweets(User host, Params params);

    /**
     * The tweets about the trends of interest (the params' trend set).
     */
    Response<List<Tweet>, Throwable> getTrendingTweets(User host, Params params);

    Response<List<Tweet>, Throwable> searchTweets(String query, User host, Params params);

    Response<List<Tweet>, Throwable> getHiddenTweets(Params params);

    Response<List<Tweet>, Throwable> getUnreadTweets(Params params);

    Response<List<Tweet>, Throwable> getRetweets(User host, Params params);

    Response<List<Tweet>, Throwable> getMentions(User host, Params params);

    Response<List<Tweet>, Throwable> getListTweets(Long listId, User host, Params params);

    Response<Boolean, Throwable> markMentionsAsRead(User host, Params params);

    Response<List<Tweet>, Throwable> saveMentions(List<Tweet> tweets, User host, Params params);

    Response<Tweet, Throwable> likeTweet(Tweet tweet, Params params);

    Response<Tweet, Throwable> unlikeTweet(Tweet tweet, Params params);

    Response<Tweet, Throwable> retweetTweet(Tweet tweet, Params params);

    Response<Tweet, Throwable> unretweetTweet(Tweet tweet, Params params);

    /**
     * Posts a tweet, replying to and quoting the given tweets (each may be null), with the local
     * media files uploaded first.
     */
    Response<Tweet, Throwable> postTweet(String text, Tweet inReplyToTweet, Tweet quotedTweet, List<Media> media, Params params);

}
