/*
 * Tweets stored on the device. Each call opens the database through database() and runs one
 * old-table query inside DataStoreCommon.of. Feeds stored per holder are read by flag through
 * getTweets, while the home timeline, hidden and unread tweets have their own queries. Actions
 * that need the server, such as search, lists, likes, retweets and posting, answer as unsupported.
 */
package com.daldezo.owly.data.tweets;

import android.content.Context;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.HiddenTweetsTableOld;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.model.Response;

import java.util.List;

public final class TweetsDatabaseDataStore implements TweetsDataStore {

    /**
     * Application context only, so no shorter-lived context is held.
     */
    private final Context mContext;


    public TweetsDatabaseDataStore(final Context context) {
        mContext = context.getApplicationContext();
    }


    /**
     * Called inside each lambda, so the database is reached only when the query runs.
     */
    private Database database() {
        return Database.init(mContext);
    }

    /**
     * The flag picks which stored feed of the holder is read; params are turned into the common
     * parameters the table query takes.
     */
    private Response<List<Tweet>, Throwable> getTweets(final User host, final int flags, final Params params) {
        return DataStoreCommon.of(() -> TweetsTableOld.getTweets(database(), host, flags, params.toCommonParameters()));
    }

    @Override
    public StoreType getType() {
        return StoreType.DATABASE;
    }

    @Override
    public Response<List<Tweet>, Throwable> getUserTimelineTweets(final User host, final Params params) {
        // Each flag-based feed differs only in its flag: user timeline here, then liked, trending
        // and mention.
        return getTweets(host, Tweet.FLAG_USER_TIMELINE, params);
    }

    @Override
    public Response<List<Tweet>, Throwable> getHomeTimelineTweets(final User host, final Params params) {
        // The home timeline has its own query instead of a flag.
        return DataStoreCommon.of(() -> TweetsTableOld.getHomeTimelineTweets(database(), host, params.toCommonParameters()));
    }

    @Override
    public Response<List<Tweet>, Throwable> getFavoritedTweets(final User host, final Params params) {
        return getTweets(host, Tweet.FLAG_LIKED, params);
    }

    @Override
    public Response<List<Tweet>, Throwable> getTrendingTweets(final User host, final Params params) {
        return getTweets(host, Tweet.FLAG_TRENDING, params);
    }

    @Override
    public Response<List<Tweet>, Throwable> searchTweets(final String query, final User host, final Params params) {
        // Searching needs the server, so the stored tweets offer no search.
        return DataStoreCommon.unsupported("The tweets search");
    }

    @Override
    public Response<List<Tweet>, Throwable> getHiddenTweets(final Params params) {
        // Hidden tweets come from a separate table and are read with no host.
        return DataStoreCommon.of(() -> HiddenTweetsTableOld.getTweets(database(), params.toCommonParameters()));
    }

    @Override
    public Response<List<Tweet>, Throwable> getUnreadTweets(final Params params) {
        // Unread tweets are likewise read without a host.
        return DataStoreCommon.of(() -> TweetsTableOld.getUnreadTweets(database(), params.toCommonParameters()));
    }

    @Override
    public Response<List<Tweet>, Throwable> getRetweets(final User host, final Params params) {
        return DataStoreCommon.unsupported("The retweets");
    }

    @Override
    public Response<List<Tweet>, Throwable> getMentions(final User host, final Params params) {
        return getTweets(host, Tweet.FLAG_MENTION, params);
    }

    @Override
    public Response<List<Tweet>, Throwable> getListTweets(final Long listId, final User host, final Params params) {
        return DataStoreCommon.unsupported("The tweets of a list");
    }

    @Override
    public Response<Boolean, Throwable> markMentionsAsRead(final User host, final Params params) {
        return DataStoreCommon.of(() -> {
            // The Response is true once the update returns; the table call gives back nothing that
            // is checked.
            TweetsTableOld.markMentionsAsRead(database(), host);
            return true;
        });
    }

    @Override
    public Response<List<Tweet>, Throwable> saveMentions(final List<Tweet> tweets, final User host, final Params params) {
        return DataStoreCommon.of(() -> {
            // The same list is returned, not the rows as stored.
            TweetsTableOld.saveOrUpdateMentions(database(), tweets, host);
            return tweets;
        });
    }

    @Override
    public Response<Tweet, Throwable> likeTweet(final Tweet tweet, final Params params) {
        // Liking, like the other tweet actions below, needs the server store.
        return DataStoreCommon.unsupported("Liking a tweet");
    }

    @Override
    public Response<Tweet, Throwable> unlikeTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.unsupported("Unliking a tweet");
    }

    @Override
    public Response<Tweet, Throwable> retweetTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.unsupported("Retweeting a tweet");
    }

    @Override
    public Response<Tweet, Throwable> unretweetTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.unsupported("Unretweeting a tweet");
    }

    @Override
    public Response<Tweet, Throwable> postTweet(final String text, final Tweet inReplyToTweet, final Tweet quotedTweet, final List<Media> media, final Params params) {
        return DataStoreCommon.unsupported("Posting a tweet");
    }

}
