/*
 * Keeps muted words in a table keyed by the word, with a creation time that fixes their listing
 * order. addWords writes a batch in one transaction, and removeWords deletes one row per word.
 * getWords reads them back oldest first into an insertion-ordered set.
 */
package com.daldezo.owly.db.tables.old;

import android.database.Cursor;

import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.model.BlockedWord;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static helpers for the blocked_words table: the muted words, each stored once.
 */
public class BlockedWordsTableOld implements TableOld {

    public static final String TAG = "BlockedWordsTable";

    public static final String TABLE_NAME = "blocked_words";

    public static final String WORD = "word";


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

    /**
     * The words in the order they were muted.
     */
    public static Set<BlockedWord> getWords(Database db) {
        // LinkedHashSet keeps the row order given by ORDER BY while iterating.
        final Set<BlockedWord> words = new LinkedHashSet<>();

        // db must be non-null here; only createTable and deleteTable check it. try-with-resources
        // closes the cursor even if building a word throws.
        try(Cursor resultSet = db.rawQuery(Queries.getWordsFetchingQuery())) {
            if(resultSet.moveToFirst()) {
                do {
                    words.add(new BlockedWord(resultSet.getString(0)));
                } while(resultSet.moveToNext());
            }
        }

        return words;
    }

    public static void addWords(Database db, Collection<BlockedWord> words) {
        // All words are written or none. An exception skips setTransactionSuccessful, so
        // endTransaction rolls the batch back, and the exception still reaches the caller.
        db.beginWritingTransaction();

        try {
            for(final BlockedWord word : words) {
                // Words saved in the same millisecond share a creation time, and SQLite gives no
                // fixed order among rows with equal ORDER BY keys.
                db.executeSQL(Queries.getWordSavingQuery(), new Object[] { word.getText(), System.currentTimeMillis() });
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void removeWords(Database db, Collection<BlockedWord> words) {
        // No transaction here, so a failure partway leaves the earlier words already removed.
        // Deleting a word that is not stored changes nothing.
        for(final BlockedWord word : words) {
            db.executeSQL(Queries.getWordDeletionQuery(), new Object[] { word.getText() });
        }
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" + WORD + " TEXT NOT NULL PRIMARY KEY, creation_time BIGINT SIGNED NOT NULL)");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getWordsFetchingQuery() {
            return ("SELECT " + WORD + " FROM " + TABLE_NAME + " ORDER BY creation_time");
        }

        /**
         * A word muted already keeps its place.
         */
        public static String getWordSavingQuery() {
            return ("INSERT OR IGNORE INTO " + TABLE_NAME + " (" + WORD + ", creation_time) VALUES (?, ?)");
        }

        public static String getWordDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + WORD + " = ?");
        }

    }

}
