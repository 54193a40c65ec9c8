/*
 * Persists the whole AppSettings object as one Java-serialized blob in a single row with a fixed
 * id. saveSettings serializes the settings and overwrites that row, turning any failure into
 * false. getSettings reads the row back and lets deserialization errors reach the caller.
 */
package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;

import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.model.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Static helpers for the settings table, which holds the app settings as one serialized row.
 */
public class SettingsTableOld implements TableOld {

    public static final String TAG = "SettingsTable";

    public static final String TABLE_NAME = "settings";

    public static final String SETTINGS = "settings";

    /**
     * The id of the only row.
     */
    private static final long SETTINGS_ID = 1L;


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

    public static boolean saveSettings(Context context, AppSettings settings) {
        // Opens or reuses the shared database through Database.init before saving.
        return saveSettings(Database.init(context), settings);
    }

    /**
     * Replaces the stored settings. Returns false when they could not be serialized or written.
     */
    public static boolean saveSettings(Database db, AppSettings settings) {
        // A null db or null settings also returns false, without writing anything.
        if((db == null) || (settings == null)) {
            return false;
        }

        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(settings);
            // Closing flushes the object stream's buffered bytes into the array; calling
            // toByteArray before this could give an incomplete blob.
            out.close();

            // INSERT OR REPLACE on id 1 keeps the table at one row: each save overwrites the last.
            db.executeSQL(Queries.getSettingsSavingQuery(), new Object[] { SETTINGS_ID, bytes.toByteArray() });
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Returns the stored settings, or null when none are stored yet.
     */
    public static AppSettings getSettings(Database db) throws Exception {
        if(db == null) {
            return null;
        }

        // try-with-resources closes the cursor on every path, including the early null return and
        // a failed read.
        try(Cursor resultSet = db.rawQuery(Queries.getSettingsFetchingQuery(), new String[] { Long.toString(SETTINGS_ID) })) {
            if(!resultSet.moveToFirst()) {
                return null;
            }

            // A change to AppSettings that breaks Java serialization compatibility makes
            // readObject throw. This method passes that exception on rather than returning null.
            try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(resultSet.getBlob(resultSet.getColumnIndex(SETTINGS))))) {
                return (AppSettings) in.readObject();
            }
        }
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (id INTEGER NOT NULL PRIMARY KEY, " + SETTINGS + " BLOB NOT NULL)");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getSettingsSavingQuery() {
            return ("INSERT OR REPLACE INTO " + TABLE_NAME + " (id, " + SETTINGS + ") VALUES (?, ?)");
        }

        public static String getSettingsFetchingQuery() {
            return ("SELECT " + SETTINGS + " FROM " + TABLE_NAME + " WHERE id = ?");
        }

    }

}
