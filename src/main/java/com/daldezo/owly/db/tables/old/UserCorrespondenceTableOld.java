/*
 * Stores and queries, in one SQLite table, a row per pair of referenced user and holder user,
 * holding follow columns, a mute column and a flags bitmask. Queries builds the SQL text, and the
 * static methods below get a Database (from a Context through Database.init, or passed in),
 * compile statements and bind values in table column order. Batch writers open a writing
 * transaction when transact is true, and nested calls pass false so one outer transaction covers
 * the whole batch. addOrUpdateUserReferences reads the current flags through getUserFlags and
 * merges them with adjustFlags. State keeps an in-memory copy of every row, which saveState fills
 * and restoreState writes back.
 */
package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.BaseState;
import com.daldezo.owly.db.util.BitwiseOperation;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.util.FlagResolver;
import com.daldezo.owly.util.Utils;

import java.util.Collection;

/**
 * Works with the Correspondence that exists between the Users (i.e Followers & Following),
 * stored as a flag bitmask per User reference (see the FlagResolver class)
 */
public class UserCorrespondenceTableOld implements TableOld
{
    public static final String TAG = "UserCorrespondenceTable";
    
    /**
     * Prefix for derived names; as() adds it to a column name to build index names such as
     * user_correspondence_user_id_index.
     */
    public static final String TABLE_PREFIX = "user_correspondence_";
    public static final String TABLE_NAME = "user_correspondence";
    
    /**
     * USER_ID holds the referenced user's id and HOLDER_ID the id of the user who holds that
     * reference; every writer binds ref.getId() and holder.getId() into them in that order.
     */
    public static final String USER_ID = "user_id";
    public static final String HOLDER_ID = "holder_id";
    public static final String IS_FOLLOW_REQUEST_PENDING = "is_follow_request_pending";
    public static final String IS_FOLLOWING = "is_following";
    /**
     * Bitmask column that the flag queries test with "&"; adjustFlags decides which bits are kept.
     */
    public static final String FLAGS = "flags";
    public static final String IS_MUTED = "is_muted";

    /**
     * Alias for the COUNT(*) result, so getUserReferenceInstanceCount can find the column by name.
     */
    public static final String INSTANCE_COUNT = "instance_count";
    
    /**
     * Returned when flags or a count cannot be read, and used as the "no row" marker by
     * containsUserReference and addOrUpdateUserReferences.
     */
    public static final int INVALID = -1;
    
    ////////////////////////////////////////////////////////////////////////////
    public static class Queries
    {
        public static String getUserIdsFetchingQueryWrapped()
        {
            // Parentheses let the result be placed where SQL expects a subquery, for example after
            // IN.
            return "(" + getUserIdsFetchingQuery() + ")";
        }
        
        public static String getUserIdsFetchingQuery()
        {
            // GROUP BY collapses the rows so each referenced user id appears once, whatever the
            // number of holders.
            return (
                "SELECT " + USER_ID + " FROM " + TABLE_NAME + " GROUP BY " + USER_ID
            );
        }
    
        //////////////////////////////////////////////////////////
        public static String getObsoleteUserReferencesFetchingQueryWrapped()
        {
            // Parenthesised for use as a subquery, in the same way as
            // getUserIdsFetchingQueryWrapped.
            return "(" + getObsoleteUserReferencesFetchingQuery() + ")";
        }
        
        /**
         * The outer query has no GROUP BY, so a user with two zero-flag rows is listed twice; the
         * count subquery only removes users who also have a non-zero row.
         */
        public static String getObsoleteUserReferencesFetchingQuery()
        {
            // Selects the ids of the Users whose every reference has no flags set.
            return (
                "SELECT " + USER_ID + " FROM " + TABLE_NAME + " main_u_c " +
                    "WHERE " +
                    "(" +
                        FLAGS + " = 0) AND " +
                    "((" +
                        "SELECT count(*) FROM " + TABLE_NAME + " " +
                            "WHERE " +
                            "(" + USER_ID + " = main_u_c." + USER_ID + ") AND " +
                            "(" + FLAGS + " != 0)" +
                    ") = 0)"
            );
        }
    

        public static String getUserFlagsFetchingQuery()
        {
            // The first placeholder takes the referenced user id and the second the holder id, the
            // order getUserFlags binds them in.
            return (
                "SELECT " + FLAGS + " FROM " + TABLE_NAME + " WHERE " +
                USER_ID + "=? AND " +
                HOLDER_ID + "=?"
            );
        }
        
        public static String getUserReferenceInstanceCountingQuery()
        {
            // Counts the rows for one referenced user across all holders; the holder is not part
            // of the filter.
            return (
                "SELECT COUNT(*) AS " + INSTANCE_COUNT + " FROM " + TABLE_NAME + " WHERE " +
                USER_ID + "=?"
            );
        }
    
        /**
         * Builds a bulk update in which the flag values and the holder id are written into the SQL
         * text instead of bound, so the statement is compiled fresh for each call. A row matches
         * when every bit of matchFlag is set in flags.
         */
        public static String getUserReferencesFlagsUpdatingQuery(int matchFlag,
                                                                 int modificationFlag,
                                                                 long holderId,
                                                                 BitwiseOperation bitwiseOperation)
        {   
            StringBuilder stringBuilder = new StringBuilder();

            // Example: matchFlag 2, modificationFlag 4 and an operation whose symbol is "|" give
            // "UPDATE user_correspondence SET flags = (flags|4) WHERE ((flags & 2) = 2)". A
            // matchFlag of 0 makes the condition true for every row.
            stringBuilder.append("UPDATE ").append(TABLE_NAME).append(" SET ")
                    .append(FLAGS).append(" = (").append(FLAGS).append(bitwiseOperation.symbol).append(modificationFlag).append(") ")
                    .append("WHERE ((").append(FLAGS).append(" & ").append(matchFlag).append(") = ").append(matchFlag).append(")");

            // A holderId of -1 drops the holder filter, so the update reaches the rows of every
            // holder.
            if(holderId != -1)
            {
                stringBuilder.append(" AND (").append(HOLDER_ID).append(" = ").append(holderId).append(")");
            }

            return stringBuilder.toString();
        }
        
        /**
         * Changes only the flags column; the follow and mute columns keep their stored values.
         */
        public static String getUserReferenceFlagsUpdatingQuery()
        {
            return (
                "UPDATE " + TABLE_NAME + " SET " +
                FLAGS + "=? " +
                " WHERE " + USER_ID + "=? AND " + HOLDER_ID + "=?"
            );
        }
        
        public static String getUserReferenceUpdatingQuery()
        {
            // Placeholders 1 to 5 are the columns being set and 6 and 7 are the key pair;
            // updateUserReferences binds them in exactly this order.
            return (
                "UPDATE " + TABLE_NAME + " SET " +
                IS_FOLLOW_REQUEST_PENDING + "=?, " +
                IS_FOLLOWING + "=?, " +
                FLAGS + "=?, " +
                "creation_time" + "=?, " +
                IS_MUTED + "=? " +
                " WHERE " + USER_ID + "=? AND " + HOLDER_ID + "=?"
            );
        }
        
        public static String getUserReferenceSavingQuery()
        {
            // The seven placeholders follow the column list, and addUserReferences binds its
            // values in that same order.
            return (
                "INSERT INTO " + TABLE_NAME + " (" +
                USER_ID + ", " +
                HOLDER_ID + ", " +
                IS_FOLLOW_REQUEST_PENDING + ", " +
                IS_FOLLOWING + ", " +
                FLAGS + ", " +
                "creation_time" + ", " +
                IS_MUTED + ")" +
                " VALUES(?, ?, ?, ?, ?, ?, ?)"
            );
        }
        
        public static String getUserReferenceDeletionQuery()
        {
            // Removes every row for the pair; with no unique key on the table, duplicate rows for
            // one pair are all deleted.
            return (
                "DELETE FROM " + TABLE_NAME + " WHERE " +
                USER_ID + "=? AND " +
                HOLDER_ID + "=?"
            );
        }
        
        public static String getTableClearingQuery()
        {
            // Empties the table but keeps its structure and indexes.
            return "DELETE FROM " + TABLE_NAME;
        }
        
        public static String getTableStateRestoringQuery()
        {
            // Same column list and order as getUserReferenceSavingQuery; restoreState binds
            // positions 1 to 7 from a State row.
            return (
                "INSERT INTO " + TABLE_NAME + " (" +
                USER_ID + ", " +
                HOLDER_ID + ", " +
                IS_FOLLOW_REQUEST_PENDING + ", " +
                IS_FOLLOWING + ", " +
                FLAGS + ", " +
                "creation_time" + ", " +
                IS_MUTED + ") VALUES(?, ?, ?, ?, ?, ?, ?)"
            );
        }
    
        public static String getTableStateFetchingQuery()
        {
            // Selects the same seven columns that saveState reads by name.
            return (
                "SELECT " + 
                    USER_ID + ", " + 
                    HOLDER_ID + ", " +
                    IS_FOLLOW_REQUEST_PENDING + ", " +
                    IS_FOLLOWING + ", " +
                    FLAGS + ", " +
                    "creation_time" + ", " +
                    IS_MUTED + 
                " FROM " + TABLE_NAME
            );
        }

        public static String getMutedUserReferencesFetchingQuery()
        {
            // Matches only rows whose is_muted value equals exactly 1.
            return ("SELECT " + USER_ID + " FROM " + TABLE_NAME + " WHERE " + IS_MUTED + " = 1");
        }
        
        public static String getUserReferencesFetchingQueryWrapped(int userType, long holderId, int offset, int limit)
        {
            return "(" + getUserReferencesFetchingQuery(userType, holderId, offset, limit) + ")";
        }
        
        /**
         * Returns the referenced user ids, newest creation_time first. Any userType other than
         * User.FLAG_READING is a bitmask that must be fully contained in flags, so userType 0
         * matches every row.
         */
        public static String getUserReferencesFetchingQuery(int userType, long holderId, int offset, int limit)
        {
            // Built with a StringBuilder because the filter, the holder clause and the LIMIT
            // clause are each added only in some cases.
            StringBuilder stringBuilder = new StringBuilder();
            
            stringBuilder.append("SELECT ").append(USER_ID).append(" FROM ").append(TABLE_NAME)
                         .append(" WHERE ");
            
            // User.FLAG_READING selects the Users read by the holder
            if(userType == User.FLAG_READING)
            {
                // The holder id is also passed into the readings subquery, so the readings are the
                // ones built for that holderId.
                stringBuilder.append("(").append(USER_ID).append(" IN (").append(ReadingsTableOld.Queries.getReadingsFetchingQuery(holderId)).append("))");
            }
            else
            {
                // Example: userType 3 gives "((flags & 3) = 3)", which keeps only rows with both
                // bits set; a row with flags 1 fails because 1 & 3 is 1.
                stringBuilder.append(" ((").append(FLAGS).append(" & ").append(userType).append(") = ").append(userType).append(")");
            }
            
            // The holder filter also applies to User.FLAG_READING, so such rows must pass both
            // the readings subquery and this filter.
            if(holderId != -1)
            {
                stringBuilder.append(" AND (").append(HOLDER_ID).append(" = ").append(holderId).append(")");
            }
            
            // Newest rows come first, which the creation_time index built in createTable supports.
            stringBuilder.append(" ORDER BY ").append("creation_time").append(" DESC ");
            
            // "LIMIT offset, count", where a count of -1 means no limit
            if(offset != -1 || limit != -1)
            {
                stringBuilder.append(" LIMIT ");
                
                // Example: offset -1 and limit 20 give "LIMIT 0, 20"; offset 40 and limit -1 give
                // "LIMIT 40, -1". When both are -1 no LIMIT clause is added.
                stringBuilder.append(((offset <= 0) ? 0 : offset)).append(", ");
                stringBuilder.append(((limit <= 0) ? -1 : limit));
            }
            
            return stringBuilder.toString();
        }
        
        public static String getTableCreationQuery()
        {
            // No primary key or UNIQUE constraint is declared, so inserting the same user and
            // holder pair twice stores two rows. Booleans are stored as TINYINT numbers.
            return (
                "CREATE TABLE " + TABLE_NAME + " (" +
                USER_ID + " BIGINT SIGNED NOT NULL, " +
                HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                IS_FOLLOW_REQUEST_PENDING + " TINYINT SIGNED NOT NULL, " +
                IS_FOLLOWING + " TINYINT SIGNED NOT NULL, " +
                FLAGS + " INTEGER NOT NULL, " +
                "creation_time" + " BIGINT SIGNED NOT NULL, " +
                IS_MUTED + " TINYINT SIGNED NOT NULL)"
            );
        }
        
        public static String getTableDeletionQuery()
        {
            // IF EXISTS lets this run when the table was never created.
            return "DROP TABLE IF EXISTS " + TABLE_NAME;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static class State extends BaseState<Object[]>
    {
        ////////////////////////////////////////////////////////////////////////////
        private static final int INDEX_USER_ID = 0;
        /**
         * Slot positions inside each row array; addDataRow and the getters below must use the same
         * indices.
         */
        private static final int INDEX_HOLDER_ID = 1;
        private static final int INDEX_IS_FOLLOW_REQUEST_PENDING = 2;
        private static final int INDEX_IS_FOLLOWING = 3;
        private static final int INDEX_FLAGS = 4;
        private static final int INDEX_CREATION_TIME = 5;
        private static final int INDEX_IS_MUTED = 6;
        
        /**
         * Length of each row array; it has to stay equal to the number of INDEX_ constants.
         */
        private static final int COLUMN_COUNT = 7;
        
        ////////////////////////////////////////////////////////////////////////////
        private State()
        {
        
        }
    
        ////////////////////////////////////////////////////////////////////////////
        public void addDataRow(long userId,
                               long holderId,
                               boolean isFollowRequestPending,
                               boolean isFollowing,
                               int flags,
                               long creationTime,
                               boolean isMuted)
        {
            // Primitive arguments are boxed into Long, Boolean and Integer objects here, which the
            // casts in the getters rely on; a row built elsewhere with another boxed type in a
            // slot would make those casts throw ClassCastException.
            Object[] row = new Object[COLUMN_COUNT];
            row[INDEX_USER_ID] = userId;
            row[INDEX_HOLDER_ID] = holderId;
            row[INDEX_IS_FOLLOW_REQUEST_PENDING] = isFollowRequestPending;
            row[INDEX_IS_FOLLOWING] = isFollowing;
            row[INDEX_FLAGS] = flags;
            row[INDEX_CREATION_TIME] = creationTime;
            row[INDEX_IS_MUTED] = isMuted;
            
            // Passes the row on to the inherited addDataRow, which stores it for getDataRows.
            addDataRow(row);
        }
    
        public long getUserId(Object[] row)
        {
            // Unboxes the Long stored by addDataRow; the same rule holds for every getter below.
            return (long)row[INDEX_USER_ID];
        }
    
        public long getHolderId(Object[] row)
        {
            return (long)row[INDEX_HOLDER_ID];
        }
    
        public boolean isFollowRequestPending(Object[] row)
        {
            return (boolean)row[INDEX_IS_FOLLOW_REQUEST_PENDING];
        }
    
        public boolean isFollowing(Object[] row)
        {
            return (boolean)row[INDEX_IS_FOLLOWING];
        }
    
        public int getFlags(Object[] row)
        {
            return (int)row[INDEX_FLAGS];
        }
    
        public long getCreationTime(Object[] row)
        {
            return (long)row[INDEX_CREATION_TIME];
        }
    
        public boolean isMuted(Object[] row)
        {
            return (boolean)row[INDEX_IS_MUTED];
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static String deindexQueryOn(String column)
    {
        // Dropping the table already removes its indexes in SQLite, so IF EXISTS keeps these later
        // drops from failing.
        return "DROP INDEX IF EXISTS " + as(column) + "_index";
    }
    
    public static String indexQueryOn(String column)
    {
        // Example: indexQueryOn("user_id") gives "CREATE INDEX user_correspondence_user_id_index
        // ON user_correspondence(user_id)".
        return "CREATE INDEX " + as(column) + "_index ON " + TABLE_NAME + "(" + column + ")";
    }
    
    public static String column(String name)
    {
        // Qualifies a column with the table name, for queries that join this table with others.
        return (TABLE_NAME + "." + name);
    }
    
    public static String as(String name)
    {
        return (TABLE_PREFIX + name);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static void createTable(@Nullable Database database)
    {
        // A null database makes the call do nothing; no exception is raised.
        if(database == null)
        {
            return;
        }
        
        // Neither statement uses IF NOT EXISTS, so this is meant to run only when the table and
        // its indexes are absent.
        database.executeSQL(Queries.getTableCreationQuery());
        // Indexes match the lookups by user_id and the ordering by creation_time in
        // getUserReferencesFetchingQuery.
        database.executeSQL(UserCorrespondenceTableOld.indexQueryOn(USER_ID));
        database.executeSQL(UserCorrespondenceTableOld.indexQueryOn("creation_time"));
    }
    
    public static void deleteTable(@Nullable Database db)
    {
        if(db == null)
        {
            return;
        }
        
        // The table is dropped before the indexes.
        db.executeSQL(Queries.getTableDeletionQuery());
        db.executeSQL(UserCorrespondenceTableOld.deindexQueryOn(USER_ID));
        db.executeSQL(UserCorrespondenceTableOld.deindexQueryOn("creation_time"));
    }
    
    public static void clearTable(@Nullable Database database)
    {
        if(database == null)
        {
            return;
        }
        
        // Only rows are removed; the table and indexes stay.
        database.executeSQL(Queries.getTableClearingQuery());
    }
    
    //////////////////////////////////////////////////////////////
    public static boolean containsUserReference(@Nullable Context context,
                                                @Nullable User ref,
                                                @Nullable User holder)
    {
        return containsUserReference(Database.init(context),
                                     ref,
                                     holder);
    }
    
    public static boolean containsUserReference(@Nullable Database database,
                                                @Nullable User ref,
                                                @Nullable User holder)
    {
        // A pair counts as present when getUserFlags returns anything other than INVALID. A null
        // argument, a query error or a stored flags value of -1 all give false.
        return (getUserFlags(database, ref, holder) != INVALID);
    }
    
    ////////////////////////////////////////////////////////////
    public static int getUserReferenceInstanceCount(@Nullable Context context,
                                                    @Nullable User ref)
    {
        return getUserReferenceInstanceCount(Database.init(context),
                                             ref);
    }
    
    public static int getUserReferenceInstanceCount(@Nullable Database database,
                                                    @Nullable User ref)
    {
        // Null arguments return INVALID, but a query error returns 0 below, so callers cannot tell
        // an error from a user with no rows.
        if((database == null) || (ref == null))
        {
            return INVALID;
        }
        
        Cursor cursor = null;
        
        try
        {
            // The single placeholder is the referenced user's id, passed as a string as rawQuery
            // requires.
            cursor = database.rawQuery(UserCorrespondenceTableOld.Queries.getUserReferenceInstanceCountingQuery(), new String[]{Long.toString(ref.getId())});
            
            if(((cursor != null) && cursor.moveToFirst()))
            {
                // COUNT(*) always yields one row, so moveToFirst normally succeeds; 0 is the
                // fallback when the value cannot be read.
                return CursorCommon.getInt(cursor, cursor.getColumnIndex(INSTANCE_COUNT), 0);
            }
            
            return 0;
        }
        catch(Exception e)
        {
            return 0;
        }
        finally
        {
            // The cursor is closed on every path, including the early returns inside try.
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    ////////////////////////////////////////////////////
    public static int getUserFlags(@Nullable Context context,
                                   @Nullable User ref,
                                   @Nullable User holder)
    {
        return getUserFlags(Database.init(context),
                            ref,
                            holder);
    }
    
    public static int getUserFlags(@Nullable Database database,
                                   @Nullable User ref,
                                   @Nullable User holder)
    {
        // Each argument is checked before the query so that getId() is never called on null.
        if((database == null) || (ref == null) || (holder == null))
        {
            return INVALID;
        }
        //////////////////////
        
        Cursor cursor = null;
        
        try
        {
            // Starts as INVALID so an empty result, meaning no row for the pair, is reported as
            // absent.
            int flags = INVALID;
            
            cursor = database.rawQuery(UserCorrespondenceTableOld.Queries.getUserFlagsFetchingQuery(), new String[]{Long.toString(ref.getId()),
                                                                                                                    Long.toString(holder.getId())});
            
            if((cursor != null) && cursor.moveToFirst())
            {
                // Only the first row is read; if the pair has duplicate rows the others are
                // ignored.
                flags = CursorCommon.getInt(cursor,
                                            cursor.getColumnIndex(FLAGS),
                                            INVALID);
            }
            
            return flags;
        }
        catch(Exception e)
        {
            return INVALID;
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static boolean addUserReference(@Nullable Context context,
                                           @Nullable User ref,
                                           @Nullable User holder,
                                           int flags)
    {
        // Wraps the single user in a collection through Utils.wrap and takes the batch path, which
        // opens its own transaction.
        return addUserReferences(context,
                                 Utils.wrap(ref),
                                 holder,
                                 flags);
    }
    
    public static boolean addUserReference(@Nullable Database database,
                                           @Nullable User ref,
                                           @Nullable User holder,
                                           int flags,
                                           boolean transact)
    {
        // Same as the batch version for one user; transact lets a caller that already holds a
        // transaction pass false.
        return addUserReferences(database,
                                 Utils.wrap(ref),
                                 holder,
                                 flags,
                                 transact);
    }
    
    public static boolean addUserReferences(@Nullable Context context,
                                            @Nullable Collection<User> refs,
                                            @Nullable User holder,
                                            int flags)
    {
        // The Context form always passes transact true, so the batch runs in its own writing
        // transaction.
        return addUserReferences(Database.init(context),
                                 refs,
                                 holder,
                                 flags,
                                 true);
    }
    
    public static boolean addUserReferences(@Nullable Database database,
                                            @Nullable Collection<User> refs,
                                            @Nullable User holder,
                                            int flags,
                                            boolean transact)
    {
        // An empty collection returns false before any transaction is opened.
        if((database == null) || (refs == null) || refs.isEmpty() || (holder == null))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
        
        // Starts false so that a failure before the first insert returns false.
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // One statement is compiled once and reused for each ref; clearBindings resets it
            // between rows.
            statement = database.compileStatement(UserCorrespondenceTableOld.Queries.getUserReferenceSavingQuery());
    
            for(User ref : refs)
            {
                statement.clearBindings();
    
                // Follow, creation-time and mute columns come from each ref, while the same flags
                // value is written for every ref in the batch.
                statement.bindLong(1, ref.getId());
                statement.bindLong(2, holder.getId());
                statement.bindLong(3, CursorCommon.getBooleanAsInt(ref.isFollowRequestPending()));
                statement.bindLong(4, CursorCommon.getBooleanAsInt(ref.isFollowing()));
                statement.bindLong(5, flags);
                statement.bindLong(6, ref.getCreationTime());
                statement.bindLong(7, CursorCommon.getBooleanAsInt(ref.isMuted()));
                
                // executeInsert returns the new row id, or -1 on failure, so a positive value
                // means the row was stored.
                result = (statement.executeInsert() > 0);
    
                if(!result)
                {
                    // Stops at the first failed insert; rows already inserted in this batch stay
                    // inside the still-open transaction.
                    break;
                }
            }
            
            // Success is marked only when every insert worked and this call owns the transaction;
            // with transact false the caller decides.
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
            result = false;
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            // endTransaction runs on every path, so each beginWritingTransaction above is paired
            // with exactly one end.
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static boolean addOrUpdateUserReference(@Nullable Context context,
                                                   int operation,
                                                   @Nullable User ref,
                                                   @Nullable User holder,
                                                   int flags)
    {
        // Single-user form with an explicit operation; it goes through the batch path in its own
        // transaction.
        return addOrUpdateUserReferences(context,
                                         operation,
                                         Utils.wrap(ref),
                                         holder,
                                         flags);
    }
    
    public static boolean addOrUpdateUserReference(@Nullable Context context,
                                                   @Nullable User ref,
                                                   @Nullable User holder,
                                                   int flags)
    {
        // Without an operation this ends in OPERATION_ALL, so every correspondence bit is merged.
        return addOrUpdateUserReferences(context,
                                         Utils.wrap(ref),
                                         holder,
                                         flags);
    }
    
    public static boolean addOrUpdateUserReference(@Nullable Database database,
                                                   int operation,
                                                   @Nullable User ref,
                                                   @Nullable User holder,
                                                   int flags,
                                                   boolean transact)
    {
        // Explicit operation with caller control over the transaction.
        return addOrUpdateUserReferences(database,
                                         operation,
                                         Utils.wrap(ref),
                                         holder,
                                         flags,
                                         transact);
    }
    
    public static boolean addOrUpdateUserReference(@Nullable Database database,
                                                   @Nullable User ref,
                                                   @Nullable User holder,
                                                   int flags,
                                                   boolean transact)
    {
        // Falls through to the OPERATION_ALL batch overload.
        return addOrUpdateUserReferences(database,
                                         Utils.wrap(ref),
                                         holder,
                                         flags,
                                         transact);
    }
    
    public static boolean addOrUpdateUserReferences(@Nullable Context context,
                                                    int operation,
                                                    @Nullable Collection<User> refs,
                                                    @Nullable User holder,
                                                    int flags)
    {
        // The Context forms open their own transaction by passing transact true.
        return addOrUpdateUserReferences(Database.init(context),
                                         operation,
                                         refs,
                                         holder,
                                         flags,
                                         true);
    }
    
    public static boolean addOrUpdateUserReferences(@Nullable Context context,
                                                    @Nullable Collection<User> refs,
                                                    @Nullable User holder,
                                                    int flags)
    {
        return addOrUpdateUserReferences(Database.init(context),
                                         refs,
                                         holder,
                                         flags,
                                         true);
    }
    
    public static boolean addOrUpdateUserReferences(@Nullable Database database,
                                                    @Nullable Collection<User> refs,
                                                    @Nullable User holder,
                                                    int flags,
                                                    boolean transact)
    {
        // adjusts all of the correspondence flags
        return addOrUpdateUserReferences(database,
                                         UsersTableOld.OPERATION_ALL,
                                         refs,
                                         holder,
                                         flags,
                                         transact);
    }
    
    public static boolean addOrUpdateUserReferences(@Nullable Database database,
                                                    int operation,
                                                    @Nullable Collection<User> refs,
                                                    @Nullable User holder,
                                                    int flags,
                                                    boolean transact)
    {
        // Same input checks as the other batch writers; an empty collection returns false.
        if((database == null) || (refs == null) || refs.isEmpty() || (holder == null))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
        
        boolean result = false;
        
        try
        {
            for(User ref : refs)
            {
                // The existing flags decide the path, and a read error also gives INVALID, so a
                // failed read leads to an insert.
                int inFlags = getUserFlags(database, ref, holder);
    
                if(inFlags != INVALID)
                {
                    // An existing row is merged with adjustFlags and then fully rewritten, so its
                    // follow, creation-time and mute columns also take the values from ref.
                    result = updateUserReference(database, ref, holder, adjustFlags(operation, inFlags, flags), false);
                }
                else
                {
                    // A new row gets flags as given, without adjustFlags, whatever the operation
                    // is; checking first keeps one row per pair on this path.
                    result = addUserReference(database, ref, holder, flags, false);
                }
                
                // Nested calls use transact false, so the first failure stops the loop and leaves
                // the outer transaction unmarked.
                if(!result)
                {
                    break;
                }
            }
            
            // The single outer transaction is marked only after every ref succeeded.
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
            result = false;
        }
        finally
        {
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    /**
     * Merges the new flags into the existing ones for the given operation
     * (one of the UsersTableOld.OPERATION_* values other than OPERATION_NONE).
     */
    public static int adjustFlags(int operation,
                                  int inFlags,
                                  int newFlags)
    {
        // Each branch only touches the bits of its own operation, so any other operation returns
        // inFlags unchanged. Example for OPERATION_ALL, inFlags 7, and newFlags that pass only
        // isFollower: 7 | 1 = 7, then 7 & ~6 = 1, then 1 & ~4 = 1, so the result is 1.
        if((operation == UsersTableOld.OPERATION_FOLLOWER) || (operation == UsersTableOld.OPERATION_ALL))
        {
            // Only the follower bit is written here; the other bits of inFlags pass through
            // unchanged.
            if(FlagResolver.isFollower(newFlags))
            {
                inFlags |= User.FLAG_FOLLOWER;
            }
            else
            {
                inFlags &= ~User.FLAG_FOLLOWER;
            }
        }
    
        if((operation == UsersTableOld.OPERATION_FOLLOWING) || (operation == UsersTableOld.OPERATION_ALL))
        {
            // A following bit in newFlags sets only following; reading stays as stored unless the
            // reading branch below changes it.
            if(FlagResolver.isFollowing(newFlags))
            {
                inFlags |= User.FLAG_FOLLOWING;
            }
            else
            {
                // Clearing following also clears reading, so a reading mark never outlives the
                // following mark on this path.
                inFlags &= ~(User.FLAG_FOLLOWING | User.FLAG_READING);
            }
        }
    
        if((operation == UsersTableOld.OPERATION_READING) || (operation == UsersTableOld.OPERATION_ALL))
        {
            if(FlagResolver.isReading(newFlags) && FlagResolver.isFollowing(newFlags))
            {
                // Reading is only ever set together with following, as both are set at once. For
                // OPERATION_READING, inFlags 1 becomes 1 | 6 = 7.
                inFlags |= (User.FLAG_FOLLOWING | User.FLAG_READING);
            }
            else
            {
                // Reading is cleared whenever newFlags lack either the reading or the following
                // bit. For OPERATION_READING with inFlags 7 and newFlags that pass only isReading,
                // the result is 7 & ~4 = 3.
                inFlags &= ~User.FLAG_READING;
            }
        }
        
        return inFlags;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static boolean updateUserReference(@Nullable Context context,
                                              @Nullable User ref,
                                              @Nullable User holder,
                                              int flags)
    {
        // Single-user form through the batch update in its own transaction.
        return updateUserReferences(context,
                                    Utils.wrap(ref),
                                    holder,
                                    flags);
    }
    
    public static boolean updateUserReference(@Nullable Database database,
                                              @Nullable User ref,
                                              @Nullable User holder,
                                              int flags,
                                              boolean transact)
    {
        // Single-user form with caller control over the transaction; addOrUpdateUserReferences
        // calls it with false.
        return updateUserReferences(database,
                                    Utils.wrap(ref),
                                    holder,
                                    flags,
                                    transact);
    }
    
    public static boolean updateUserReferences(@Nullable Context context,
                                               @Nullable Collection<User> refs,
                                               @Nullable User holder,
                                               int flags)
    {
        // Context form; always opens its own transaction.
        return updateUserReferences(Database.init(context),
                                    refs,
                                    holder,
                                    flags,
                                    true);
    }
    
    public static boolean updateUserReferences(@Nullable Database database,
                                               @Nullable Collection<User> refs,
                                               @Nullable User holder,
                                               int flags,
                                               boolean transact)
    {
        // An empty collection returns false before any transaction starts.
        if((database == null) || (refs == null) || refs.isEmpty() || (holder == null))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
        
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // The update statement is compiled once and rebound for each ref.
            statement = database.compileStatement(UserCorrespondenceTableOld.Queries.getUserReferenceUpdatingQuery());
    
            for(User ref : refs)
            {
                statement.clearBindings();
    
                statement.bindLong(1, CursorCommon.getBooleanAsInt(ref.isFollowRequestPending()));
                // The is_following column becomes 1 when either the flags or the ref say
                // following, so a following bit in flags overrides a false ref.isFollowing().
                statement.bindLong(2, CursorCommon.getBooleanAsInt(FlagResolver.isFollowing(flags) || ref.isFollowing()));
                // The same flags are written for every ref, replacing the stored value instead of
                // merging with it.
                statement.bindLong(3, flags);
                statement.bindLong(4, ref.getCreationTime());
                statement.bindLong(5, CursorCommon.getBooleanAsInt(ref.isMuted()));
                statement.bindLong(6, ref.getId());
                statement.bindLong(7, holder.getId());
    
                // executeUpdateDelete returns the number of rows changed, so 0 counts as success:
                // updating a pair with no row returns true and inserts nothing.
                result = (statement.executeUpdateDelete() >= 0);
    
                if(!result)
                {
                    break;
                }
            }
            
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
            result = false;
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    public static boolean updateUserReferencesFlags(@Nullable Context context,
                                                    int matchFlag,
                                                    int modificationFlag,
                                                    @Nullable User holder,
                                                    @NonNull BitwiseOperation bitwiseOperation)
    {
        return updateUserReferencesFlags(Database.init(context),
                                         matchFlag,
                                         modificationFlag,
                                         holder,
                                         bitwiseOperation,
                                         true);
    }
    
    public static boolean updateUserReferencesFlags(@Nullable Database database,
                                                    int matchFlag,
                                                    int modificationFlag,
                                                    @Nullable User holder,
                                                    @NonNull BitwiseOperation bitwiseOperation,
                                                    boolean transact)
    {
        // The null check on bitwiseOperation stays even though the parameter is marked @NonNull; a
        // null holder also returns false, so the "all holders" form of the query is never built
        // here.
        if((database == null) || (bitwiseOperation == null) || (holder == null))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
    
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // Values are built into the SQL text, so no bindings are needed before execution.
            statement = database.compileStatement(UserCorrespondenceTableOld.Queries.getUserReferencesFlagsUpdatingQuery(matchFlag,
                                                                                                                                                modificationFlag,
                                                                                                                                                holder.getId(),
                                                                                                                                                bitwiseOperation));
            
            // result is set only after the update runs, and zero matched rows still count as
            // success.
            result = (statement.executeUpdateDelete() >= 0);
            
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    public static boolean updateUserReferenceFlags(@Nullable Context context,
                                                   long refId,
                                                   long holderId,
                                                   int newFlags)
    {
        // Context form; opens its own transaction.
        return updateUserReferenceFlags(Database.init(context),
                                        refId,
                                        holderId,
                                        newFlags,
                                        true);
    }
    
    public static boolean updateUserReferenceFlags(@Nullable Database database,
                                                   long refId,
                                                   long holderId,
                                                   int newFlags,
                                                   boolean transact)
    {
        // Ids must be positive; zero or negative ids return false without touching the database.
        if((database == null) || (refId <= 0) || (holderId <= 0))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
        
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // Only the flags column changes, so is_following can differ from the following bit
            // afterwards.
            statement = database.compileStatement(UserCorrespondenceTableOld.Queries.getUserReferenceFlagsUpdatingQuery());
            
            // Binding order matches the placeholders: flags, then user id, then holder id.
            statement.bindLong(1, newFlags);
            statement.bindLong(2, refId);
            statement.bindLong(3, holderId);
            
            // A missing pair changes zero rows and still returns true.
            result = (statement.executeUpdateDelete() >= 0);
            
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static boolean deleteUserReference(@Nullable Context context,
                                              @Nullable User ref,
                                              @Nullable User holder)
    {
        // Single-user form through the batch delete in its own transaction.
        return deleteUserReferences(context,
                                    Utils.wrap(ref),
                                    holder);
    }
    
    public static boolean deleteUserReference(@Nullable Database database,
                                              @Nullable User ref,
                                              @Nullable User holder,
                                              boolean transact)
    {
        // Single-user form with caller control over the transaction.
        return deleteUserReferences(database,
                                    Utils.wrap(ref),
                                    holder,
                                    transact);
    }
    
    public static boolean deleteUserReferences(@Nullable Context context,
                                               @Nullable Collection<User> refs,
                                               @Nullable User holder)
    {
        // Context form; always passes transact true.
        return deleteUserReferences(Database.init(context),
                                    refs,
                                    holder,
                                    true);
    }
    
    public static boolean deleteUserReferences(@Nullable Database database,
                                               @Nullable Collection<User> refs,
                                               @Nullable User holder,
                                               boolean transact)
    {
        // An empty collection returns false before any transaction starts.
        if((database == null) || (refs == null) || refs.isEmpty() || (holder == null))
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
    
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // One compiled delete is reused for each ref with fresh bindings.
            statement = database.compileStatement(UserCorrespondenceTableOld.Queries.getUserReferenceDeletionQuery());
    
            for(User ref : refs)
            {
                statement.clearBindings();
    
                statement.bindLong(1, ref.getId());
                statement.bindLong(2, holder.getId());
    
                // A pair with no row deletes nothing and still counts as success.
                result = (statement.executeUpdateDelete() >= 0);
    
                if(!result)
                {
                    break;
                }
            }
            
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
            result = false;
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    public static boolean restoreState(@Nullable Context context,
                                       @Nullable State state)
    {
        // Context form; restores inside its own transaction.
        return restoreState(Database.init(context),
                            state,
                            true);
    }

    public static boolean restoreState(@Nullable Database database,
                                       @Nullable State state,
                                       boolean transact)
    {
        // An empty State returns false, so restoring a snapshot of an empty table reports failure
        // even though nothing needed writing.
        if((database == null) || (state == null) || state.isEmpty())
        {
            return false;
        }
        ///////////////////////////////
        
        if(transact)
        {
            database.beginWritingTransaction();
        }
        
        boolean result = false;
        
        SQLiteStatement statement = null;
        try
        {
            // Rows are appended to whatever the table already holds; with no unique key, the table
            // matches the snapshot only if it was cleared first.
            statement = database.compileStatement(Queries.getTableStateRestoringQuery());
    
            for(Object[] row : state.getDataRows())
            {
                statement.clearBindings();
    
                // Each column is read back through the State getters in insert-placeholder order;
                // booleans are turned back into integers.
                statement.bindLong(1, state.getUserId(row));
                statement.bindLong(2, state.getHolderId(row));
                statement.bindLong(3, CursorCommon.getBooleanAsInt(state.isFollowRequestPending(row)));
                statement.bindLong(4, CursorCommon.getBooleanAsInt(state.isFollowing(row)));
                statement.bindLong(5, state.getFlags(row));
                statement.bindLong(6, state.getCreationTime(row));
                statement.bindLong(7, CursorCommon.getBooleanAsInt(state.isMuted(row)));
    
                // A failed insert stops the loop and leaves the transaction unmarked, as in
                // addUserReferences.
                result = (statement.executeInsert() > 0);
    
                if(!result)
                {
                    break;
                }
            }
            
            if(result && transact)
            {
                database.setTransactionSuccessful();
            }
        }
        catch(Exception e)
        {
            // the error is ignored; the transaction is not marked as successful
            result = false;
        }
        finally
        {
            if(statement != null)
            {
                statement.close();
            }
            if(transact)
            {
                database.endTransaction();
            }
        }
        
        return result;
    }

    public static State saveState(@Nullable Context context)
    {
        // Builds a snapshot through Database.init, with the same null handling as below.
        return saveState(Database.init(context));
    }

    public static State saveState(@Nullable Database database)
    {
        if(database == null)
        {
            // null is returned only for a missing database; every other path returns a State,
            // possibly empty.
            return null;
        }

        // Created through the private constructor, which only code in this class can call.
        State state = new State();

        Cursor cursor = null;

        try
        {
            // A null cursor would throw on moveToFirst; the catch below turns that into an empty
            // State.
            cursor = database.rawQuery(Queries.getTableStateFetchingQuery());

            if(cursor.moveToFirst())
            {
                // Column indices are looked up once by name before the loop instead of once for
                // every row.
                final int userIdIndex = cursor.getColumnIndex(USER_ID);
                final int holderIdIndex = cursor.getColumnIndex(HOLDER_ID);
                final int isFollowRequestPendingIndex = cursor.getColumnIndex(IS_FOLLOW_REQUEST_PENDING);
                final int isFollowingIndex = cursor.getColumnIndex(IS_FOLLOWING);
                final int flagsIndex = cursor.getColumnIndex(FLAGS);
                final int creationTimeIndex = cursor.getColumnIndex("creation_time");
                final int isMutedIndex = cursor.getColumnIndex(IS_MUTED);

                do
                {
                    // The last argument to each CursorCommon call is the fallback value: -1 for
                    // the ids, 0 for flags and creation time, and false for the booleans.
                    state.addDataRow(CursorCommon.getLong(cursor, userIdIndex, -1),
                                     CursorCommon.getLong(cursor, holderIdIndex, -1),
                                     CursorCommon.getIntAsBoolean(cursor, isFollowRequestPendingIndex, false),
                                     CursorCommon.getIntAsBoolean(cursor, isFollowingIndex, false),
                                     CursorCommon.getInt(cursor, flagsIndex, 0),
                                     CursorCommon.getLong(cursor, creationTimeIndex, 0),
                                     CursorCommon.getIntAsBoolean(cursor, isMutedIndex, false));
                }
                while(cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
            // the rows read so far are kept
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        return state;
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
}
