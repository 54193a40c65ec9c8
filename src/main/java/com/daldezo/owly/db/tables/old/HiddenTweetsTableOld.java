/*
 * Stores each hidden tweet by id, with its full JSON and the time it was hidden. getTweetIds gives
 * the set of hidden ids to check tweets against. getTweets rebuilds the Tweet objects themselves,
 * newest hidden first, a page at a time through the limiting clause from CommonQueries.
 */
package com.daldezo.owly.db.tables.old;

import android.database.Cursor;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.db.util.CommonQueries;
import com.daldezo.owly.db.util.CursorCommon;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for the hidden_tweets table: the tweets the user has hidden, kept as JSON so
 * that they can be listed on their own.
 */
public class HiddenTweetsTableOld implements TableOld {

    public static final String TAG = "HiddenTweetsTable";

    public static final String TABLE_NAME = "hidden_tweets";

    public static final String TWEET = "tweet";


    public static void createTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableCreationQuery());
        }
    }

    public static void deleteTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableDeletionQuery());
        }
    }

    public static void addTweet(Database db, Tweet tweet) {
        // INSERT OR REPLACE on the id key means hiding a tweet again overwrites its JSON and
        // resets its time, moving it to the top of getTweets.
        db.executeSQL(Queries.getTweetSavingQuery(), new Object[] { tweet.getId(), tweet.toJson().toString(), System.currentTimeMillis() });
    }

    public static void removeTweet(Database db, Tweet tweet) {
        // Removing a tweet that is not hidden deletes nothing and raises no error.
        db.executeSQL(Queries.getTweetDeletionQuery(), new Object[] { tweet.getId() });
    }

    /**
     * The query has no ORDER BY, so the set's order is whatever SQLite returns; only its contents
     * are fixed.
     */
    public static Set<Long> getTweetIds(Database db) {
        final Set<Long> ids = new LinkedHashSet<>();

        try(Cursor resultSet = db.rawQuery(Queries.getTweetIdsFetchingQuery())) {
            if(resultSet.moveToFirst()) {
                do {
                    ids.add(resultSet.getLong(0));
                } while(resultSet.moveToNext());
            }
        }

        return ids;
    }

    /**
     * The hidden tweets, the most recently hidden first, in the page of the parameters.
     */
    public static List<Tweet> getTweets(Database db, CommonParameters parameters) {
        final List<Tweet> tweets = new ArrayList<>();

        try(Cursor resultSet = db.rawQuery(Queries.getTweetsFetchingQuery(parameters))) {
            if(resultSet.moveToFirst()) {
                // Looked up once before the loop, since the column position is the same for every
                // row.
                final int tweetIndex = resultSet.getColumnIndex(TWEET);

                do {
                    // The column is NOT NULL, so each row holds the JSON written by addTweet; "{}"
                    // is only the fallback handed to CursorCommon.getString.
                    tweets.add(new Tweet(CursorCommon.getString(resultSet, tweetIndex, "{}")));
                } while(resultSet.moveToNext());
            }
        }

        return tweets;
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (id BIGINT SIGNED NOT NULL PRIMARY KEY, " + TWEET + " TEXT NOT NULL, creation_time BIGINT SIGNED NOT NULL)");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getTweetSavingQuery() {
            return ("INSERT OR REPLACE INTO " + TABLE_NAME + " (id, " + TWEET + ", creation_time) VALUES (?, ?, ?)");
        }

        public static String getTweetDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE id = ?");
        }

        public static String getTweetIdsFetchingQuery() {
            return ("SELECT id FROM " + TABLE_NAME);
        }

        public static String getTweetsFetchingQuery(CommonParameters parameters) {
            // The limiting clause is appended after ORDER BY, so paging counts from the most
            // recently hidden tweet.
            return ("SELECT " + TWEET + " FROM " + TABLE_NAME + " ORDER BY creation_time DESC" + CommonQueries.getLimitingStatement(parameters));
        }

    }

}
