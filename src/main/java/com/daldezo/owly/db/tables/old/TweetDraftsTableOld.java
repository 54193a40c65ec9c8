/*
 * Stores tweet drafts in the SQLite table tweet_drafts, with each row tagged by the holder_id of
 * the logged-in user who saved it. Each Context overload gets a Database from Database.init and
 * hands it to the Database overload that does the work. The batch write methods compile one
 * statement, rebind it for each draft, and stop at the first failed row. When a method opens its
 * own transaction, it commits only if every row succeeded. saveState copies every row into a
 * State, and restoreState inserts those rows again with their original ids.
 */
package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.BaseState;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.model.TweetDraft;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.Collection;

public class TweetDraftsTableOld implements TableOld
{
    
    public static final String TAG = "TweetDraftsTable";
    
    public static final String TABLE_NAME = "tweet_drafts";
    /**
     * Used only to build index names through as(), so that indexQueryOn and deindexQueryOn produce
     * the same name.
     */
    public static final String TABLE_PREFIX = "td_";
    
    public static final String HOLDER_ID = "holder_id"; // id of the user who created the draft //
    
    /**
     * The column names "id" and "creation_time" have no constants and are written out as literals
     * in every query and cursor lookup, so renaming a column means changing all of those places.
     */
    public static final String TEXT = "text";
    public static final String ENTITIES = "entities";
    
    /**
     * Holds an in-memory snapshot of table rows, one Object[] per row, filled by saveState and
     * read back by restoreState.
     */
    public static class State extends BaseState<Object[]>
    {
    
        private static final int COLUMN_COUNT = 5;
    
        /**
         * These are positions inside each row array. They must match the argument order of
         * addDataRow, which restoreState then follows when it binds its five placeholders.
         */
        private static final int INDEX_ID = 0;
        private static final int INDEX_TEXT = 1;
        private static final int INDEX_ENTITIES = 2;
        private static final int INDEX_HOLDER_ID = 3;
        private static final int INDEX_CREATION_TIME = 4;
    
        /**
         * Because the constructor is private, only code in the enclosing class, such as saveState,
         * can create a State.
         */
        private State() {
        }
    
        public void addDataRow(long id, String text, String entities, long holderId, long creationTime) {
            addDataRow(new Object[] { id, text, entities, holderId, creationTime });
        }
    
        public long getId(Object[] dataRow) {
            // The values were autoboxed from long by addDataRow, so the cast unboxes a Long. A row
            // built any other way could fail here with a ClassCastException.
            return (long)dataRow[INDEX_ID];
        }
    
        public String getText(Object[] dataRow) {
            return (String)dataRow[INDEX_TEXT];
        }
    
        public String getEntities(Object[] dataRow) {
            return (String)dataRow[INDEX_ENTITIES];
        }
    
        public long getHolderId(Object[] dataRow) {
            return (long)dataRow[INDEX_HOLDER_ID];
        }
    
        public long getCreationTime(Object[] dataRow) {
            return (long)dataRow[INDEX_CREATION_TIME];
        }
    
    }
    
    
    
    /**
     * Hands the single draft, passed through Utils.wrap, to the collection overload, which runs
     * inside its own transaction.
     */
    public static boolean addTweetDraft(Context context, TweetDraft draft, User loggedInUser) {
        return addTweetDrafts(context, Utils.wrap(draft), loggedInUser);
    }
    
    public static boolean addTweetDrafts(Context context, Collection<TweetDraft> drafts, User loggedInUser) {
        return addTweetDrafts(Database.init(context), drafts, loggedInUser, true);
    }
    
    /**
     * Returns true only when every draft was inserted. A null db, a null collection or an empty
     * collection returns false without opening a transaction. When executeAsTransaction is false,
     * the caller is expected to own the surrounding transaction and decide whether it commits.
     */
    public static boolean addTweetDrafts(Database db, Collection<TweetDraft> drafts, User loggedInUser, boolean executeAsTransaction) {
        SQLiteStatement statement = null;
        boolean result = false;
        
        if(db != null && drafts != null && !drafts.isEmpty()) {
            if(executeAsTransaction) {
                db.beginWritingTransaction();
            }
            
            try {
            
                statement = db.compileStatement(Queries.getTweetDraftSavingQuery());
                
                for(final TweetDraft draft : drafts) {
                    // The same compiled statement is reused for every draft, so the bindings from
                    // the previous draft are cleared first.
                    statement.clearBindings();
    
                    statement.bindString(1, draft.getText());
                    // The entities column is NOT NULL, so a draft with no entities is stored as an
                    // empty string. extractTweetDrafts turns that empty string back into null
                    // entities.
                    statement.bindString(2, draft.hasEntities()? draft.getEntities().toJson().toString() : "");
                    // loggedInUser must not be null. If it is, the resulting exception is caught
                    // below and the method returns false.
                    statement.bindLong(3, loggedInUser.getId());
                    // The stored creation time is the moment of insertion, not any time already
                    // carried by the draft.
                    statement.bindLong(4, System.currentTimeMillis());
    
                    // executeInsert returns the new row id, or -1 on failure. Ids assigned to the
                    // INTEGER PRIMARY KEY are positive, so a value greater than 0 means success.
                    result = statement.executeInsert() > 0;
                    
                    if(!result) {
                        break;
                    }
                }
                
                // If this is skipped, the endTransaction call in finally rolls back every draft
                // already inserted in this batch. That rollback only applies when this method
                // opened the transaction.
                if(result && executeAsTransaction) {
                    db.setTransactionSuccessful();
                }
            
            } catch(Exception e) {
                final String errorMessage = "An error occurred while saving the tweet drafts. Error: " + e.getLocalizedMessage();
                result = false;
            
                // TODO: handle the exception //
            } finally {
                if(statement != null) {
                    statement.close();
                }
                // Running this in finally closes the transaction even after an exception, so a
                // failed batch never leaves the database stuck inside an open transaction.
                if(executeAsTransaction) {
                    db.endTransaction();
                }
            }
        }
        
        return result;
    }
    
    /**
     * Only loggedInUser is passed on, so userToLookFor has no effect on which drafts are returned.
     */
    public static ArrayList<TweetDraft> getUserTweetDrafts(Context context, User userToLookFor, User loggedInUser) {
        return getUserTweetDrafts(Database.init(context), loggedInUser);
    }
    
    /**
     * Returns the logged-in user's drafts, newest first. It returns null only when db is null.
     */
    public static ArrayList<TweetDraft> getUserTweetDrafts(Database db, User loggedInUser) {
        if(db == null) {
            return null;
        }
        
        // If the query throws, this empty list is what the method returns.
        ArrayList<TweetDraft> results = new ArrayList<>();
        Cursor resultSet = null;
        
        try {
            
            final String draftsQuery = Queries.getUserTweetDraftsFetchingQuery(loggedInUser.getId());
            
            resultSet = db.rawQuery(draftsQuery);
            results = extractTweetDrafts(db, resultSet);
            
        } catch(Exception e) {
            final String errorMessage = "An error occurred while fetching the user tweet drafts. Error: " + e.getLocalizedMessage();
            
            // TODO: handle the exception //
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }
        
        return results;
    }
    
    public static TweetDraft getTweetDraft(Context context, long tweetDraftId, User loggedInUser) {
        return getTweetDraft(Database.init(context), tweetDraftId, loggedInUser);
    }
    
    /**
     * An id of zero or less returns null without querying the database. If no matching draft
     * exists, the result is also null.
     */
    public static TweetDraft getTweetDraft(Database db, long tweetDraftId, User loggedInUser) {
        if(db == null || tweetDraftId <= 0) {
            return null;
        }
        
        Cursor resultSet = null;
        TweetDraft tweetDraft = null;
        
        try {
            
            // The query matches on both the draft id and the holder id, so a draft belonging to
            // another user is never returned.
            final String draftsQuery = Queries.getTweetDraftFetchingQuery(tweetDraftId, loggedInUser.getId());
            
            resultSet = db.rawQuery(draftsQuery);
            tweetDraft = extractTweetDraft(db, resultSet);
            
        } catch(Exception e) {
            final String errorMessage = "An error occurred while fetching the tweet draft. Error: " + e.getLocalizedMessage();
            
            // TODO: handle the exception //
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }
        
        return tweetDraft;
    }
    
    /**
     * Reads every row starting from the first one and leaves the cursor open, so the caller must
     * close it. It returns null when db or the cursor is null, and an empty list when the cursor
     * has no rows.
     */
    public static ArrayList<TweetDraft> extractTweetDrafts(Database db, Cursor resultSet) {
        if(db == null || resultSet == null) {
            return null;
        }
        
        if(!resultSet.moveToFirst()) {
            return new ArrayList<>();
        }
        
        final ArrayList<TweetDraft> results = new ArrayList<>();
        
        // Column positions are looked up once here and reused for every row in the loop.
        final int ID_COLUMN_INDEX = resultSet.getColumnIndex("id");
        final int TEXT_COLUMN_INDEX = resultSet.getColumnIndex(TEXT);
        final int ENTITIES_COLUMN_INDEX = resultSet.getColumnIndex(ENTITIES);
        final int CREATION_TIME_COLUMN_INDEX = resultSet.getColumnIndex("creation_time");
        
        do {
            final TweetDraft tweetDraft = new TweetDraft();
            // The holder_id column is not read, so the returned drafts do not carry their owner.
            final String entitiesJson = CursorCommon.getString(resultSet, ENTITIES_COLUMN_INDEX, "");
    
            tweetDraft.setId(CursorCommon.getLong(resultSet, ID_COLUMN_INDEX,  -1));
            tweetDraft.setText(CursorCommon.getString(resultSet,TEXT_COLUMN_INDEX, ""));
            // An empty entities string means no entities were saved, so the draft gets null
            // instead of parsing "".
            tweetDraft.setEntities((!TextUtils.isEmpty(entitiesJson))? new Entities(entitiesJson) : null);
            tweetDraft.setCreationTime(CursorCommon.getLong(resultSet, CREATION_TIME_COLUMN_INDEX,  -1));
            
            results.add(tweetDraft);
        } while(resultSet.moveToNext());
        
        return results;
    }
    
    /**
     * Returns the first extracted draft, or null when extraction returned null or found no rows.
     */
    public static TweetDraft extractTweetDraft(Database db, Cursor resultSet) {
        final ArrayList<TweetDraft> tweetDrafts = extractTweetDrafts(db, resultSet);
        
        return (tweetDrafts == null || tweetDrafts.isEmpty())? null : tweetDrafts.get(0);
    }
    
    public static boolean deleteTweetDraft(Context context, TweetDraft draft, User loggedInUser) {
        return deleteTweetDrafts(context, Utils.wrap(draft), loggedInUser);
    }
    
    public static boolean deleteTweetDrafts(Context context, Collection<TweetDraft> drafts, User loggedInUser) {
        return deleteTweetDrafts(Database.init(context), drafts, loggedInUser, true);
    }
    
    /**
     * Mirrors addTweetDrafts: it uses one compiled statement, reports success as a boolean, and
     * commits only when it owns the transaction and no row failed.
     */
    public static boolean deleteTweetDrafts(Database db, Collection<TweetDraft> drafts, User loggedInUser, boolean executeAsTransaction) {
        SQLiteStatement statement = null;
        boolean result = false;
        
        if(db != null && drafts != null && !drafts.isEmpty()) {
            if(executeAsTransaction) {
                db.beginWritingTransaction();
            }
            
            try {
            
                statement = db.compileStatement(Queries.getTweetDraftDeletionQuery());
            
                for(final TweetDraft draft : drafts) {
                    statement.clearBindings();
                
                    // A row is deleted only when both the draft id and the holder id match. A
                    // draft owned by another user therefore stays in place.
                    statement.bindLong(1, draft.getId());
                    statement.bindLong(2, loggedInUser.getId());
                
                    // The result is the count of affected rows, which is never negative. A draft
                    // that matches no row still counts as success, so only an exception makes the
                    // batch fail.
                    result = statement.executeUpdateDelete() >= 0;
                
                    if(!result) {
                        break;
                    }
                }
            
                if(result && executeAsTransaction) {
                    db.setTransactionSuccessful();
                }
            
            } catch(Exception e) {
                final String errorMessage = "An error occurred while deleting the tweet drafts. Error: " + e.getLocalizedMessage();
                result = false;
                
                // TODO: handle the exception //
            } finally {
                if(statement != null) {
                    statement.close();
                }
                if(executeAsTransaction) {
                    db.endTransaction();
                }
            }
        }
        
        return result;
    }
    
    public static boolean deleteUserTweetDrafts(Context context, User loggedInUser) {
        return deleteUserTweetDrafts(Database.init(context), loggedInUser, true);
    }
    
    /**
     * Deletes every draft held by loggedInUser with a single statement. A null db returns false
     * before any transaction is opened.
     */
    public static boolean deleteUserTweetDrafts(Database db, User loggedInUser, boolean executeAsTransaction) {
        SQLiteStatement statement = null;
        if(db == null) {
            return false;
        }
        
        boolean result = false;
        
        if(executeAsTransaction) {
            db.beginWritingTransaction();
        }
        
        try {
            
            final String sql = Queries.getUserTweetDraftsDeletionQuery();
            statement = db.compileStatement(sql);
            
            statement.bindLong(1, loggedInUser.getId());
    
            // Success includes the case where zero rows were deleted, for example when the user
            // had no drafts.
            result = statement.executeUpdateDelete() >= 0;
            
            if(result && executeAsTransaction) {
                db.setTransactionSuccessful();
            }
            
        } catch(Exception e) {
            final String errorMessage = "An error occurred while deleting the user tweet drafts. Error: " + e.getLocalizedMessage();
            
            // TODO: handle the exception //
        } finally {
            if(statement != null) {
                statement.close();
            }
            if(executeAsTransaction) {
                db.endTransaction();
            }
        }
        
        return result;
    }
    
    public static boolean restoreState(Context context, State state) {
        return restoreState(Database.init(context), state, true);
    }
    
    /**
     * Inserts each row of the State with its explicit id, so restored drafts keep the ids they
     * had. A null or empty state returns false and nothing is done.
     */
    public static boolean restoreState(Database db, State state, boolean executeAsTransaction) {
        SQLiteStatement statement = null;
        boolean result = false;
        
        if(db != null && state != null && !state.isEmpty()) {
            if(executeAsTransaction) {
                db.beginWritingTransaction();
            }
            
            try {
                
                final String query = Queries.getTableStateRestoringQuery();
                statement = db.compileStatement(query);
    
                for (final Object[] dataRow : state.getDataRows()) {
                    statement.clearBindings();
    
                    statement.bindLong(1, state.getId(dataRow));
                    statement.bindString(2, state.getText(dataRow));
                    statement.bindString(3, state.getEntities(dataRow));
                    statement.bindLong(4, state.getHolderId(dataRow));
                    statement.bindLong(5, state.getCreationTime(dataRow));
                    
                    // If a restored id clashes with an existing row's primary key, this insert
                    // fails. The whole restore then rolls back when this method owns the
                    // transaction.
                    result = statement.executeInsert() > 0;
                    
                    if(!result) {
                        break;
                    }
                }
                
                if(result && executeAsTransaction) {
                    db.setTransactionSuccessful();
                }
                
            } catch(Exception e) {
                final String errorMessage = "An Error occurred while restoring the database state. Error: " + e.getLocalizedMessage();
                result = false;
                
                // TODO: handle the exception //
            } finally {
                if(statement != null) {
                    statement.close();
                }
                if(executeAsTransaction) {
                    db.endTransaction();
                }
            }
        }
        
        return result;
    }
    
    public static State saveState(Context context) {
        return saveState(Database.init(context));
    }
    
    /**
     * Copies every row in the table, for all holders, into a new State. The State is created
     * before the query, so an exception partway through the read returns the rows copied so far.
     * The method returns null only when db is null.
     */
    public static State saveState(Database db) {
        if(db == null) {
            return null;
        }
        
        Cursor resultSet = null;
        final State state = new State();
        
        try {
            resultSet = db.rawQuery(Queries.getTableStateFetchingQuery());
            
            if(resultSet.moveToFirst()) { // checking the result set state //
                final int ID_COLUMN_INDEX = resultSet.getColumnIndex("id");
                final int TEXT_COLUMN_INDEX = resultSet.getColumnIndex(TEXT);
                final int ENTITIES_COLUMN_INDEX = resultSet.getColumnIndex(ENTITIES);
                final int HOLDER_ID_COLUMN_INDEX = resultSet.getColumnIndex(HOLDER_ID);
                final int CREATION_TIME_COLUMN_INDEX = resultSet.getColumnIndex("creation_time");
                
                do {
                    // The fallback values "" and -1 are passed to CursorCommon for columns it
                    // cannot read. The arguments follow the State index order: id, text, entities,
                    // holder id, creation time.
                    state.addDataRow(
                        CursorCommon.getLong(resultSet, ID_COLUMN_INDEX, -1),
                        CursorCommon.getString(resultSet, TEXT_COLUMN_INDEX, ""),
                        CursorCommon.getString(resultSet, ENTITIES_COLUMN_INDEX, ""),
                        CursorCommon.getLong(resultSet, HOLDER_ID_COLUMN_INDEX, -1),
                        CursorCommon.getLong(resultSet, CREATION_TIME_COLUMN_INDEX, -1)
                    );
                } while(resultSet.moveToNext());
            }
            
        } catch(Exception e) {
            final String errorMessage = "An error occurred while saving the database state. Error: " + e.getLocalizedMessage();
            
            // TODO: handle the exception //
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }
        
        return state;
    }
    
    /**
     * Creates the table and then the creation_time index that backs the newest-first ordering in
     * the user drafts query. Neither statement uses IF NOT EXISTS, so this expects the table and
     * the index to be absent.
     */
    public static void createTable(Database db) {
        if(db == null) {
            return;
        }
        
        // creating the table //
        db.executeSQL(Queries.getTableCreationQuery());
        
        // creating the indexes //
        db.executeSQL(indexQueryOn("creation_time"));
    
    }
    
    /**
     * In SQLite, dropping a table also drops its indexes, so the second statement normally finds
     * nothing. Its IF EXISTS clause keeps it from failing in that case.
     */
    public static void deleteTable(Database db) {
        if(db == null) {
            return;
        }
        
        db.executeSQL(Queries.getTableDeletionQuery());
        
        // deleting the indexes //
        db.executeSQL(deindexQueryOn("creation_time"));
    }
    
    /**
     * Removes all rows from all holders but keeps the table and its index.
     */
    public static void clearTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableClearingQuery());
        }
    }
    
    /**
     * For example, indexQueryOn("creation_time") gives "CREATE INDEX td_creation_time_index ON
     * tweet_drafts(creation_time)".
     */
    public static String indexQueryOn(String columnName) {
        return "CREATE INDEX " + as(columnName) + "_index" + " ON " + TABLE_NAME + "(" + columnName + ")";
    }
    
    /**
     * For example, deindexQueryOn("creation_time") gives "DROP INDEX IF EXISTS
     * td_creation_time_index". This name must match the one built by indexQueryOn.
     */
    public static String deindexQueryOn(String columnName) {
        return "DROP INDEX IF EXISTS " + as(columnName) + "_index";
    }
    
    public static String as(String columnName) {
        return (TABLE_PREFIX + columnName);
    }
    
    
    public static class Queries
    {
    
        /**
         * Because id is declared INTEGER PRIMARY KEY, it aliases the SQLite rowid, and SQLite
         * fills it in whenever an insert omits it.
         */
        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    "id" + " INTEGER NOT NULL PRIMARY KEY, " +
                    TEXT + " TEXT NOT NULL, " +
                    ENTITIES + " TEXT NOT NULl, " +
                    HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                    "creation_time" + " BIGINT SIGNED NOT NULL" +
                ")");
        }
    
        public static String getTableDeletionQuery() {
            return "DROP TABLE IF EXISTS " + TABLE_NAME;
        }
    
        public static String getTableClearingQuery() {
            return "DELETE FROM " + TABLE_NAME;
        }
        
        public static String getTableStateFetchingQuery() {
            return "SELECT * FROM " + TABLE_NAME;
        }
    
        /**
         * The five placeholders are, in order: id, text, entities, holder_id and creation_time.
         * restoreState binds them at positions 1 to 5 in that order.
         */
        public static String getTableStateRestoringQuery() {
            return "INSERT INTO " + TABLE_NAME +
                   "( " + "id" +
                   ", " + TEXT +
                   ", " + ENTITIES +
                   ", " + HOLDER_ID +
                   ", " + "creation_time" + ") VALUES (?, ?, ?, ?, ?)";
        }
    
        /**
         * The id column is left out of this insert so SQLite assigns it. Placeholders 1 to 4 are
         * text, entities, holder_id and creation_time.
         */
        public static String getTweetDraftSavingQuery() {
            return "INSERT INTO " + TABLE_NAME +
                    "( " + TEXT +
                    ", " + ENTITIES +
                    ", " + HOLDER_ID +
                    ", " + "creation_time" + ") VALUES (?, ?, ?, ?)";
        }
    
        /**
         * Placeholder 1 is the draft id and placeholder 2 is the holder id, matching the bind
         * order in deleteTweetDrafts.
         */
        public static String getTweetDraftDeletionQuery() {
            return "DELETE FROM " + TABLE_NAME +
                    " WHERE " + "id" + " = ?" +
                    " AND " + HOLDER_ID + " = ?";
        }
    
        public static String getUserTweetDraftsDeletionQuery() {
            return "DELETE FROM " + TABLE_NAME +
                    " WHERE " + HOLDER_ID + " = ?";
        }
    
        /**
         * The ids are concatenated into the SQL as numbers rather than bound. For example, draft 7
         * and user 42 give "SELECT * FROM tweet_drafts WHERE id = 7 AND holder_id = 42 LIMIT 1".
         */
        public static String getTweetDraftFetchingQuery(long draftId, long loggedInUserId) {
            return "SELECT * FROM " + TABLE_NAME +
                    " WHERE " +
                    "id" + " = " + draftId +
                    " AND " + HOLDER_ID + " = " + loggedInUserId +
                    " LIMIT 1";
        }
    
        /**
         * Sorting by creation_time DESC puts the newest draft first, and the creation_time index
         * supports this ordering.
         */
        public static String getUserTweetDraftsFetchingQuery(long loggedInUserId) {
            return "SELECT * FROM " + TABLE_NAME +
                    " WHERE " +
                    HOLDER_ID + " = " + loggedInUserId +
                    " ORDER BY " + "creation_time" + " DESC";
        }
        
    }
    
}
