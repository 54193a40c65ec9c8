package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.db.util.CommonQueries;
import com.daldezo.owly.db.util.CursorCommon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for the tweets table, which keeps each holder's tweets as JSON, with a flag
 * bitmask (the Tweet.FLAG_ bits) telling the feeds each tweet belongs to. Saving a stored tweet
 * again replaces its JSON and adds the new flags to the stored ones.
 */
public class TweetsTableOld implements TableOld {

    public static final String TAG = "TweetsTable";

    public static final String TABLE_NAME = "tweets";
    public static final String TABLE_PREFIX = "t_";

    public static final String HOLDER_ID = "holder_id";
    public static final String AUTHOR_ID = "author_id";
    public static final String TWEET = "tweet";
    public static final String RETWEETED_TWEET_ID = "retweeted_tweet_id";
    public static final String FLAGS = "flags";


    public static void createTable(Database db) {
        if(db == null) {
            return;
        }

        db.executeSQL(Queries.getTableCreationQuery());
        db.executeSQL(indexQueryOn("creation_time"));
    }

    public static void deleteTable(Database db) {
        if(db == null) {
            return;
        }

        db.executeSQL(Queries.getTableDeletionQuery());
        db.executeSQL(deindexQueryOn("creation_time"));
    }

    public static void clearTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableClearingQuery());
        }
    }

    public static String indexQueryOn(String columnName) {
        return "CREATE INDEX " + as(columnName) + "_index ON " + TABLE_NAME + "(" + columnName + ")";
    }

    public static String deindexQueryOn(String columnName) {
        return "DROP INDEX IF EXISTS " + as(columnName) + "_index";
    }

    public static String as(String columnName) {
        return (TABLE_PREFIX + columnName);
    }

    public static boolean saveOrUpdateTweets(Context context, List<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(Database.init(context), tweets, holder, 0, 0);
    }

    public static boolean saveOrUpdateHomeTimelineTweets(Context context, List<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(Database.init(context), tweets, holder, Tweet.FLAG_HOME_TIMELINE, 0);
    }

    public static boolean saveOrUpdateUserTimelineTweets(Context context, List<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(Database.init(context), tweets, holder, Tweet.FLAG_USER_TIMELINE, 0);
    }

    public static boolean saveOrUpdateFavoritedTweets(Context context, List<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(Database.init(context), tweets, holder, Tweet.FLAG_LIKED, 0);
    }

    public static boolean saveOrUpdateTrendingTweets(Context context, List<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(Database.init(context), tweets, holder, Tweet.FLAG_TRENDING, 0);
    }

    /**
     * Mentions new to the holder are stored as unread; the known ones keep their read state.
     */
    public static boolean saveOrUpdateMentions(Database db, Collection<Tweet> tweets, User holder) {
        return saveOrUpdateTweets(db, tweets, holder, Tweet.FLAG_MENTION, Tweet.FLAG_UNREAD_MENTION);
    }

    /**
     * Each tweet is stored with its own flags plus the given ones; a tweet new to the holder, or
     * stored without the given flags, also gets the insertion flags.
     */
    public static boolean saveOrUpdateTweets(Database db, Collection<Tweet> tweets, User holder, int flags, int insertionFlags) {
        if((db == null) || (tweets == null) || tweets.isEmpty() || (holder == null)) {
            return false;
        }

        boolean result = false;
        db.beginWritingTransaction();

        try(final SQLiteStatement insertion = db.compileStatement(Queries.getTweetSavingQuery());
            final SQLiteStatement update = db.compileStatement(Queries.getTweetUpdatingQuery())) {

            for(final Tweet tweet : tweets) {
                final String json = tweet.toJson().toString();
                // The unread mark is the table's own, set only on insertion.
                final int tweetFlags = ((tweet.getFlags() & ~Tweet.FLAG_UNREAD_MENTION) | flags);

                insertion.clearBindings();
                insertion.bindLong(1, tweet.getId());
                insertion.bindLong(2, holder.getId());
                insertion.bindLong(3, (tweet.getAuthor() != null) ? tweet.getAuthor().getId() : -1L);
                insertion.bindLong(4, tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet().getId() : -1L);
                insertion.bindString(5, json);
                insertion.bindLong(6, (tweetFlags | insertionFlags));
                insertion.bindLong(7, tweet.getCreationTime());

                // -1 tells that the tweet is stored already, and is updated instead
                if(insertion.executeInsert() == -1L) {
                    update.clearBindings();
                    update.bindString(1, json);
                    update.bindLong(2, tweetFlags);
                    update.bindLong(3, flags);
                    update.bindLong(4, insertionFlags);
                    update.bindLong(5, tweet.getId());
                    update.bindLong(6, holder.getId());
                    update.executeUpdateDelete();
                }
            }

            db.setTransactionSuccessful();
            result = true;
        } catch(Exception e) {
            final String errorMessage = "An error occurred while saving the tweets. Error: " + e.getLocalizedMessage();
            Log.e(TAG, errorMessage, e);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Takes the tweets out of the holder's favorites; a tweet left in no feed is deleted.
     */
    public static boolean deleteFavoritedTweets(Context context, List<Tweet> tweets, User holder) {
        return clearTweetsFlags(Database.init(context), tweets, holder, Tweet.FLAG_LIKED);
    }

    /**
     * Takes the tweets out of the holder's user timeline; a tweet left in no feed is deleted.
     */
    public static boolean deleteUserTimelineTweets(Context context, List<Tweet> tweets, User holder) {
        return clearTweetsFlags(Database.init(context), tweets, holder, Tweet.FLAG_USER_TIMELINE);
    }

    /**
     * Takes every tweet out of the holder's trending tweets; a tweet left in no feed is deleted.
     */
    public static void deleteTrendingTweets(Context context, User holder) {
        final Database db = Database.init(context);
        db.executeSQL(Queries.getTweetsFlagsClearingQuery(), new Object[] { Tweet.FLAG_TRENDING, holder.getId() });
        db.executeSQL(Queries.getFlaglessTweetsDeletionQuery(), new Object[] { holder.getId() });
    }

    private static boolean clearTweetsFlags(Database db, List<Tweet> tweets, User holder, int flags) {
        if((tweets == null) || (holder == null)) {
            return false;
        }

        for(final Tweet tweet : tweets) {
            db.executeSQL(Queries.getTweetFlagsClearingQuery(), new Object[] { flags, tweet.getId(), holder.getId() });
        }

        db.executeSQL(Queries.getFlaglessTweetsDeletionQuery(), new Object[] { holder.getId() });
        return true;
    }

    /**
     * Deletes the holder's retweets of the given tweets.
     */
    public static boolean deleteTweetsBasedOnRetweetedTweets(Context context, List<Tweet> tweets, User holder) {
        final Database db = Database.init(context);

        if((tweets == null) || (holder == null)) {
            return false;
        }

        for(final Tweet tweet : tweets) {
            db.executeSQL(Queries.getRetweetsDeletionQuery(), new Object[] { tweet.getId(), holder.getId() });
        }

        return true;
    }

    public static boolean deleteTweets(Context context, List<Tweet> tweets, User holder) {
        final Database db = Database.init(context);

        if((tweets == null) || (holder == null)) {
            return false;
        }

        for(final Tweet tweet : tweets) {
            db.executeSQL(Queries.getTweetDeletionQuery(), new Object[] { tweet.getId(), holder.getId() });
        }

        return true;
    }

    public static void markMentionsAsRead(Database db, User holder) {
        db.executeSQL(Queries.getTweetsFlagsClearingQuery(), new Object[] { Tweet.FLAG_UNREAD_MENTION, holder.getId() });
    }

    /**
     * The holder's tweets that carry any of the given flags, newest first, within the id window
     * and page of the parameters.
     */
    public static List<Tweet> getTweets(Database db, User holder, int flags, CommonParameters parameters) {
        return getTweets(db, HOLDER_ID + " = ? AND (" + FLAGS + " & ?) != 0", new String[] { Long.toString(holder.getId()), Integer.toString(flags) }, parameters);
    }

    /**
     * The holder's home timeline; unless all of it is asked for, only the tweets of the users the
     * holder reads.
     */
    public static List<Tweet> getHomeTimelineTweets(Database db, User holder, CommonParameters parameters) {
        if(parameters.shouldFetchAllHomeTimelineTweets()) {
            return getTweets(db, holder, Tweet.FLAG_HOME_TIMELINE, parameters);
        }

        final String holderId = Long.toString(holder.getId());

        return getTweets(db,
                         HOLDER_ID + " = ? AND (" + FLAGS + " & ?) != 0 AND " + AUTHOR_ID + " IN (" + ReadingsTableOld.Queries.getHolderReadingsFetchingQuery() + ")",
                         new String[] { holderId, Integer.toString(Tweet.FLAG_HOME_TIMELINE), holderId },
                         parameters);
    }

    /**
     * The unread mentions of the holder the parameters name, or of all holders.
     */
    public static List<Tweet> getUnreadTweets(Database db, CommonParameters parameters) {
        final String unread = Integer.toString(Tweet.FLAG_UNREAD_MENTION);

        if(parameters.hasHolderId()) {
            return getTweets(db, "(" + FLAGS + " & ?) != 0 AND " + HOLDER_ID + " = ?", new String[] { unread, Long.toString(parameters.getHolderId()) }, parameters);
        }

        return getTweets(db, "(" + FLAGS + " & ?) != 0", new String[] { unread }, parameters);
    }

    private static List<Tweet> getTweets(Database db, String condition, String[] arguments, CommonParameters parameters) {
        final List<Tweet> tweets = new ArrayList<>();

        if(db == null) {
            return tweets;
        }

        final String[] allArguments = new String[arguments.length + 2];
        System.arraycopy(arguments, 0, allArguments, 0, arguments.length);
        allArguments[arguments.length] = Long.toString(parameters.hasSinceId() ? parameters.getSinceId() : 1L);
        allArguments[arguments.length + 1] = Long.toString(parameters.hasMaxId() ? parameters.getMaxId() : Long.MAX_VALUE);

        try(Cursor resultSet = db.rawQuery(Queries.getTweetsFetchingQuery(condition, parameters), allArguments)) {
            if(resultSet.moveToFirst()) {
                final int tweetIndex = resultSet.getColumnIndex(TWEET);
                final int flagsIndex = resultSet.getColumnIndex(FLAGS);

                do {
                    final Tweet tweet = new Tweet(CursorCommon.getString(resultSet, tweetIndex, "{}"));
                    tweet.setFlags(CursorCommon.getInt(resultSet, flagsIndex, 0));
                    tweets.add(tweet);
                } while(resultSet.moveToNext());
            }
        }

        return tweets;
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    "id BIGINT SIGNED NOT NULL, " +
                    HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                    AUTHOR_ID + " BIGINT SIGNED NOT NULL, " +
                    RETWEETED_TWEET_ID + " BIGINT SIGNED NOT NULL, " +
                    TWEET + " TEXT NOT NULL, " +
                    FLAGS + " INTEGER NOT NULL, " +
                    "creation_time BIGINT SIGNED NOT NULL, " +
                    "PRIMARY KEY (id, " + HOLDER_ID + "))");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getTableClearingQuery() {
            return ("DELETE FROM " + TABLE_NAME);
        }

        /**
         * Ignored (-1 returned by executeInsert) for a tweet the holder has stored already.
         */
        public static String getTweetSavingQuery() {
            return ("INSERT OR IGNORE INTO " + TABLE_NAME + " (id, " + HOLDER_ID + ", " + AUTHOR_ID + ", " + RETWEETED_TWEET_ID + ", " +
                    TWEET + ", " + FLAGS + ", creation_time) VALUES (?, ?, ?, ?, ?, ?, ?)");
        }

        /**
         * Binds the JSON, the flags to add, the saved flags and the insertion flags (added when
         * the stored tweet lacks the saved flags), the tweet id and the holder id.
         */
        public static String getTweetUpdatingQuery() {
            return ("UPDATE " + TABLE_NAME + " SET " + TWEET + " = ?, " + FLAGS + " = (" + FLAGS + " | ? | (CASE WHEN (" + FLAGS + " & ?) = 0 THEN ? ELSE 0 END))" +
                    " WHERE id = ? AND " + HOLDER_ID + " = ?");
        }

        public static String getTweetFlagsClearingQuery() {
            return ("UPDATE " + TABLE_NAME + " SET " + FLAGS + " = (" + FLAGS + " & ~?) WHERE id = ? AND " + HOLDER_ID + " = ?");
        }

        public static String getFlaglessTweetsDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + FLAGS + " = 0 AND " + HOLDER_ID + " = ?");
        }

        public static String getTweetDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE id = ? AND " + HOLDER_ID + " = ?");
        }

        public static String getTweetsFlagsClearingQuery() {
            return ("UPDATE " + TABLE_NAME + " SET " + FLAGS + " = (" + FLAGS + " & ~?) WHERE " + HOLDER_ID + " = ?");
        }

        public static String getRetweetsDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + RETWEETED_TWEET_ID + " = ? AND " + HOLDER_ID + " = ?");
        }

        /**
         * The condition's values are bound first, then the id window (since and max id). Tweets of
         * the same second keep the order of their ids, which the pages are bounded by.
         */
        public static String getTweetsFetchingQuery(String condition, CommonParameters parameters) {
            return ("SELECT " + TWEET + ", " + FLAGS + " FROM " + TABLE_NAME +
                    " WHERE (" + condition + ") AND id >= ? AND id <= ?" +
                    " ORDER BY creation_time DESC, id DESC" +
                    CommonQueries.getLimitingStatement(parameters));
        }

    }

}
