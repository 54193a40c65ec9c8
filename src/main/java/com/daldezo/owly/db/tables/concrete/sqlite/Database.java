/*
 * Gives the app one shared SQLite connection and thin pass-throughs for statements, queries and
 * transactions, which the table helpers use. init opens the database through an SQLiteOpenHelper.
 * Its onCreate builds every table on a fresh file, and its onUpgrade drops and rebuilds them all
 * when VERSION changes, losing stored rows. The static instance is replaced whenever its
 * connection is found closed.
 */
package com.daldezo.owly.db.tables.concrete.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.daldezo.owly.db.tables.old.BlockedWordsTableOld;
import com.daldezo.owly.db.tables.old.DirectMessagesTableOld;
import com.daldezo.owly.db.tables.old.HiddenTweetsTableOld;
import com.daldezo.owly.db.tables.old.ReadingsTableOld;
import com.daldezo.owly.db.tables.old.SettingsTableOld;
import com.daldezo.owly.db.tables.old.TrendsTableOld;
import com.daldezo.owly.db.tables.old.TweetDraftsTableOld;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.db.tables.old.UserCorrespondenceTableOld;
import com.daldezo.owly.db.tables.old.UsersTableOld;

/**
 * The app's SQLite database, opened once per process. The tables are created on the first
 * opening, and dropped and created anew when the version changes.
 */
public final class Database {

    public static final String NAME = "owly.db";
    public static final int VERSION = 1;

    /**
     * volatile so that the unsynchronized first check in init sees a fully built instance
     * published by another thread.
     */
    private static volatile Database sInstance;

    private final SQLiteDatabase mDatabase;


    private Database(final SQLiteDatabase database) {
        mDatabase = database;
    }


    /**
     * Opens the database anew when it was closed.
     */
    public static Database init(final Context context) {
        // The first check skips the lock on the common path. The second, inside the lock, keeps
        // two threads that both saw a missing or closed database from opening it twice. The
        // application context is used so the helper holds no shorter-lived context.
        if((sInstance == null) || !sInstance.mDatabase.isOpen()) {
            synchronized(Database.class) {
                if((sInstance == null) || !sInstance.mDatabase.isOpen()) {
                    // getWritableDatabase is what runs onCreate or onUpgrade, so table creation
                    // happens here on first use.
                    sInstance = new Database(new Helper(context.getApplicationContext()).getWritableDatabase());
                }
            }
        }

        return sInstance;
    }

    /**
     * Each CREATE TABLE fails if its table exists, so this runs only on a new file or after
     * deleteTables.
     */
    private static void createTables(final Database database) {
        SettingsTableOld.createTable(database);
        UsersTableOld.createTable(database);
        UserCorrespondenceTableOld.createTable(database);
        ReadingsTableOld.createTable(database);
        TweetsTableOld.createTable(database);
        HiddenTweetsTableOld.createTable(database);
        BlockedWordsTableOld.createTable(database);
        TrendsTableOld.createTable(database);
        DirectMessagesTableOld.createTable(database);
        TweetDraftsTableOld.createTable(database);
    }

    private static void deleteTables(final Database database) {
        SettingsTableOld.deleteTable(database);
        UsersTableOld.deleteTable(database);
        UserCorrespondenceTableOld.deleteTable(database);
        ReadingsTableOld.deleteTable(database);
        TweetsTableOld.deleteTable(database);
        HiddenTweetsTableOld.deleteTable(database);
        BlockedWordsTableOld.deleteTable(database);
        TrendsTableOld.deleteTable(database);
        DirectMessagesTableOld.deleteTable(database);
        TweetDraftsTableOld.deleteTable(database);
    }

    public void executeSQL(final String sql) {
        mDatabase.execSQL(sql);
    }

    public void executeSQL(final String sql, final Object[] arguments) {
        mDatabase.execSQL(sql, arguments);
    }

    public Cursor rawQuery(final String sql) {
        return rawQuery(sql, null);
    }

    public Cursor rawQuery(final String sql, final String[] arguments) {
        return mDatabase.rawQuery(sql, arguments);
    }

    public SQLiteStatement compileStatement(final String sql) {
        return mDatabase.compileStatement(sql);
    }

    /**
     * Android commits on endTransaction only if setTransactionSuccessful was called after the
     * begin; otherwise the writes are rolled back. The table helpers call end in a finally block.
     */
    public void beginWritingTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }


    private static final class Helper extends SQLiteOpenHelper {

        Helper(final Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Wraps the helper's connection without touching sInstance, only to give the table
            // helpers the Database type they take.
            createTables(new Database(db));
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            final Database database = new Database(db);

            // Dropping first is what lets createTables run again, since its CREATE TABLE
            // statements would fail on existing tables. Every stored row, settings included, is
            // lost.
            deleteTables(database);
            createTables(database);
        }

    }

}
