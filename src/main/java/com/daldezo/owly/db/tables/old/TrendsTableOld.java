/*
 * Keeps each holder's trend texts with a selected flag in one SQLite table keyed by holder and
 * text. The outer methods run the SQL strings built by Queries and bind the ? placeholders in the
 * order each query lists them. Reads return a holder's trends oldest first. Saving inserts a row
 * only when the key is new, then always rewrites the selection.
 */
package com.daldezo.owly.db.tables.old;

import android.database.Cursor;

import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;

import java.util.Collection;

/**
 * Static helpers for the trends table: the trends each holder has set up, and whether each is of
 * interest (selected).
 */
public class TrendsTableOld implements TableOld {

    public static final String TAG = "TrendsTable";

    public static final String TABLE_NAME = "trends";

    public static final String HOLDER_ID = "holder_id";
    public static final String TEXT = "text";
    public static final String IS_SELECTED = "is_selected";


    /**
     * A null database is skipped silently, so no table is created.
     */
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
     * The holder's trends in the order they were set up; only the selected ones if so asked.
     */
    public static TrendSet getTrends(Database db, long holderId, boolean onlySelected) {
        final TrendSet trends = new TrendSet();

        // The holder id is bound as text to the query's single placeholder. The try block closes
        // the cursor even when reading fails.
        try(Cursor resultSet = db.rawQuery(Queries.getTrendsFetchingQuery(onlySelected), new String[] { Long.toString(holderId) })) {
            if(resultSet.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and reused for every row.
                final int textIndex = resultSet.getColumnIndex(TEXT);
                final int isSelectedIndex = resultSet.getColumnIndex(IS_SELECTED);

                do {
                    // A missing text becomes an empty string, and a missing selection becomes
                    // false.
                    final Trend trend = new Trend(CursorCommon.getString(resultSet, textIndex, ""));
                    trend.setSelected(CursorCommon.getIntAsBoolean(resultSet, isSelectedIndex, false));
                    trends.add(trend);
                } while(resultSet.moveToNext());
            }
        }

        return trends;
    }

    /**
     * Stores a new trend, or the selection of a stored one.
     */
    public static void addOrUpdateTrend(Database db, Trend trend, long holderId) {
        final int isSelected = CursorCommon.getBooleanAsInt(trend.isSelected());

        // INSERT OR IGNORE leaves an existing (holder, text) row untouched, so it keeps its
        // original creation_time and its place in getTrends. The update on the next line must
        // follow so that the new selection is still written.
        db.executeSQL(Queries.getTrendSavingQuery(), new Object[] { holderId, trend.getTrendText(), isSelected, System.currentTimeMillis() });
        db.executeSQL(Queries.getTrendUpdatingQuery(), new Object[] { isSelected, holderId, trend.getTrendText() });
    }

    public static void removeTrends(Database db, Collection<Trend> trends, long holderId) {
        for(final Trend trend : trends) {
            // Runs one delete per trend. An empty collection, or a text that is not stored,
            // changes nothing.
            db.executeSQL(Queries.getTrendDeletionQuery(), new Object[] { holderId, trend.getTrendText() });
        }
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                    TEXT + " TEXT NOT NULL, " +
                    IS_SELECTED + " TINYINT SIGNED NOT NULL, " +
                    "creation_time BIGINT SIGNED NOT NULL, " +
                    "PRIMARY KEY (" + HOLDER_ID + ", " + TEXT + "))");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        /**
         * With onlySelected true this yields "WHERE holder_id = ? AND is_selected = 1 ORDER BY
         * creation_time". It still has exactly one placeholder.
         */
        public static String getTrendsFetchingQuery(boolean onlySelected) {
            return ("SELECT " + TEXT + ", " + IS_SELECTED + " FROM " + TABLE_NAME + " WHERE " + HOLDER_ID + " = ?" +
                    (onlySelected ? (" AND " + IS_SELECTED + " = 1") : "") +
                    " ORDER BY creation_time");
        }

        public static String getTrendSavingQuery() {
            // Placeholder order is holder, text, selection, time, matching the array in
            // addOrUpdateTrend.
            return ("INSERT OR IGNORE INTO " + TABLE_NAME + " (" + HOLDER_ID + ", " + TEXT + ", " + IS_SELECTED + ", creation_time) VALUES (?, ?, ?, ?)");
        }

        public static String getTrendUpdatingQuery() {
            // Binds the selection first, then the holder and the text.
            return ("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = ? WHERE " + HOLDER_ID + " = ? AND " + TEXT + " = ?");
        }

        public static String getTrendDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE " + HOLDER_ID + " = ? AND " + TEXT + " = ?");
        }

    }

}
