/*
 * Records which users each holder reads as (user id, holder id) pairs, with the pair as the
 * primary key. Batches of additions and deletions go through execute. It compiles one statement,
 * rebinds it for each user inside a single transaction, and reports failure as false instead of
 * throwing. getReadings collects a holder's user ids with a bound query. getReadingsFetchingQuery
 * gives the same ids as SQL text for embedding in other queries.
 */
package com.daldezo.owly.db.tables.old;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.model.Readings;

import java.util.Collection;

/**
 * Static helpers for the readings table: which users each holder reads.
 */
public class ReadingsTableOld implements TableOld {

    public static final String TAG = "ReadingsTable";

    public static final String TABLE_NAME = "readings";

    public static final String USER_ID = "user_id";
    public static final String HOLDER_ID = "holder_id";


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
     * Removes the readings of every holder, unlike deleteAllReadings, which removes one holder's.
     */
    public static void clearTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableClearingQuery());
        }
    }

    /**
     * Returns the ids of the users the holder reads, or null for a null db or a failed read.
     */
    public static Readings getReadings(Database db, User holder) {
        // A null holder also yields null, the same as a null db or a failed read, so the return
        // value alone cannot tell these cases apart. A holder who reads no one yields an empty
        // Readings.
        if((db == null) || (holder == null)) {
            return null;
        }

        Cursor resultSet = null;

        try {
            final Readings readings = new Readings();
            // rawQuery binds only strings, so the id is passed as its decimal text.
            resultSet = db.rawQuery(Queries.getHolderReadingsFetchingQuery(), new String[] { Long.toString(holder.getId()) });

            if(resultSet.moveToFirst()) {
                final int userIdIndex = resultSet.getColumnIndex(USER_ID);

                do {
                    // -1 is the fallback passed for a value the cursor cannot supply; the column
                    // is NOT NULL, so stored rows carry real ids.
                    readings.add(CursorCommon.getLong(resultSet, userIdIndex, -1L));
                } while(resultSet.moveToNext());
            }

            return readings;
        } catch(Exception e) {
            return null;
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }
    }

    /**
     * A user already read by the holder is left as it is.
     */
    public static boolean addReadings(Database db, Collection<User> users, User holder) {
        return execute(db, Queries.getReadingSavingQuery(), users, holder, true);
    }

    public static boolean deleteReadings(Database db, Collection<User> users, User holder) {
        return execute(db, Queries.getReadingDeletionQuery(), users, holder, false);
    }

    /**
     * Runs outside a transaction and without a catch, so unlike execute, a database error reaches
     * the caller instead of a false.
     */
    public static boolean deleteAllReadings(Database db, User holder) {
        if((db == null) || (holder == null)) {
            return false;
        }

        db.executeSQL(Queries.getHolderReadingsDeletionQuery(), new Object[] { holder.getId() });
        return true;
    }

    /**
     * The binding order, user id first and holder id second, matches the placeholders of both
     * queries. bindTime must be true only for the saving query, whose third placeholder is the
     * time.
     */
    private static boolean execute(Database db, String sql, Collection<User> users, User holder, boolean bindTime) {
        if((db == null) || (users == null) || (holder == null)) {
            return false;
        }

        boolean result = true;
        // Begun before compileStatement so that every execution joins one transaction; the finally
        // block ends it whether or not the loop finished.
        db.beginWritingTransaction();
        SQLiteStatement statement = null;

        try {
            statement = db.compileStatement(sql);

            for(final User user : users) {
                // Clears the previous user's values so nothing from one row carries into the next.
                statement.clearBindings();
                statement.bindLong(1, user.getId());
                statement.bindLong(2, holder.getId());

                if(bindTime) {
                    statement.bindLong(3, System.currentTimeMillis());
                }

                statement.execute();
            }

            // Reached only when every user was written, so any exception rolls back the whole
            // batch. An empty collection commits nothing and returns true.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            result = false;
        } finally {
            // The null check covers compileStatement throwing before statement was assigned. The
            // statement is closed before the transaction ends.
            if(statement != null) {
                statement.close();
            }

            db.endTransaction();
        }

        return result;
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    USER_ID + " BIGINT SIGNED NOT NULL, " +
                    HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                    "creation_time BIGINT SIGNED NOT NULL, " +
                    "PRIMARY KEY (" + USER_ID + ", " + HOLDER_ID + "))");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getTableClearingQuery() {
            return ("DELETE FROM " + TABLE_NAME);
        }

        /**
         * The ids read by the holder, for embedding as a subquery in a query that binds no
         * values; the holder id is a number the caller holds, so it is written in.
         */
        public static String getReadingsFetchingQuery(long holderId) {
            return ("SELECT " + USER_ID + " FROM " + TABLE_NAME + " WHERE " + HOLDER_ID + " = " + holderId);
        }

        public static String getHolderReadingsFetchingQuery() {
            return ("SELECT " + USER_ID + " FROM " + TABLE_NAME + " WHERE " + HOLDER_ID + " = ?");
        }

        public static String getReadingSavingQuery() {
            return ("INSERT OR IGNORE INTO " + TABLE_NAME + " (" + USER_ID + ", " + HOLDER_ID + ", creation_time) VALUES (?, ?, ?)");
        }

        public static String getReadingDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + USER_ID + " = ? AND " + HOLDER_ID + " = ?");
        }

        public static String getHolderReadingsDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + HOLDER_ID + " = ?");
        }

    }

}
