package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.BitwiseOperation;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for the users table, which keeps one row of user data (as JSON) per user. How a
 * user relates to a holder (follower, following, reading, muted) lives in the
 * user_correspondence table, and the readings also in the readings table.
 */
public class UsersTableOld implements TableOld {

    public static final String TAG = "UsersTable";

    public static final String TABLE_NAME = "users";
    public static final String TABLE_PREFIX = "u_";

    public static final String USER = "user";

    /**
     * The operations of UserCorrespondenceTableOld.adjustFlags: 0 all flags, 1 following, 2
     * follower, 3 reading; -1 keeps the flags of a stored reference.
     */
    public static final int OPERATION_NONE = -1;
    public static final int OPERATION_ALL = 0;
    public static final int OPERATION_FOLLOWING = 1;
    public static final int OPERATION_FOLLOWER = 2;
    public static final int OPERATION_READING = 3;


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

    public static void clearTable(Database db) {
        if(db != null) {
            db.executeSQL(Queries.getTableClearingQuery());
            UserCorrespondenceTableOld.clearTable(db);
            ReadingsTableOld.clearTable(db);
        }
    }

    /**
     * Returns the stored user with the flags and states it has for the holder, or null when the
     * user is not stored.
     */
    public static User getUser(Database db, long userId, long holderId) {
        if(db == null) {
            return null;
        }

        Cursor resultSet = null;
        User user = null;

        try {
            resultSet = db.rawQuery(Queries.getUserFetchingQuery(), new String[] { Long.toString(holderId), Long.toString(userId) });

            if(resultSet.moveToFirst()) {
                user = new User(CursorCommon.getString(resultSet, resultSet.getColumnIndex(USER), "{}"));

                final int flagsIndex = resultSet.getColumnIndex(UserCorrespondenceTableOld.FLAGS);

                // A user with no reference to the holder has null columns there and keeps the
                // states of its JSON.
                if(!resultSet.isNull(flagsIndex)) {
                    user.setFlags(CursorCommon.getInt(resultSet, flagsIndex, 0));
                    user.setFollowing(CursorCommon.getIntAsBoolean(resultSet, resultSet.getColumnIndex(UserCorrespondenceTableOld.IS_FOLLOWING), false));
                    user.setFollowRequestPending(CursorCommon.getIntAsBoolean(resultSet, resultSet.getColumnIndex(UserCorrespondenceTableOld.IS_FOLLOW_REQUEST_PENDING), false));
                    user.setMuted(CursorCommon.getIntAsBoolean(resultSet, resultSet.getColumnIndex(UserCorrespondenceTableOld.IS_MUTED), false));
                }
            }
        } catch(Exception e) {
            final String errorMessage = "An error occurred while fetching the user. Error: " + e.getLocalizedMessage();
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }

        return user;
    }

    /**
     * The holder's users of the given type (a User.FLAG_ bitmask, 4 being the readings), newest
     * reference first, in the given page.
     */
    public static List<User> getUsers(Context context, int userType, User holder, int offset, int limit) {
        final Database db = Database.init(context);
        final List<User> users = new ArrayList<>();
        Cursor resultSet = null;

        try {
            resultSet = db.rawQuery(UserCorrespondenceTableOld.Queries.getUserReferencesFetchingQuery(userType, holder.getId(), offset, limit));

            if(resultSet.moveToFirst()) {
                final int userIdIndex = resultSet.getColumnIndex(UserCorrespondenceTableOld.USER_ID);

                do {
                    final User user = getUser(db, CursorCommon.getLong(resultSet, userIdIndex, -1L), holder.getId());

                    if(user != null) {
                        users.add(user);
                    }
                } while(resultSet.moveToNext());
            }
        } finally {
            if(resultSet != null) {
                resultSet.close();
            }
        }

        return users;
    }

    /**
     * Saves the user's data and adds or adjusts its reference to the holder with the user's own
     * flags, merged by the given operation; the reference takes the user's states.
     */
    public static boolean saveOrUpdateUser(Database db, int operation, User user, User holder, boolean transact) {
        return saveOrUpdateUsers(db, operation, Utils.wrap(user), holder, user.getFlags(), true, transact);
    }

    private static boolean saveOrUpdateUsers(Database db, int operation, Collection<User> users, User holder, int flags, boolean overwriteStates, boolean transact) {
        if((db == null) || (users == null) || users.isEmpty() || (holder == null)) {
            return false;
        }

        if(transact) {
            db.beginWritingTransaction();
        }

        boolean result = false;
        SQLiteStatement statement = null;

        try {
            statement = db.compileStatement(Queries.getUserSavingQuery());

            for(final User user : users) {
                statement.clearBindings();
                statement.bindLong(1, user.getId());
                statement.bindString(2, user.toJson().toString());
                statement.bindLong(3, System.currentTimeMillis());
                statement.executeInsert();

                // A stored reference keeps its flags when the operation is OPERATION_NONE (its
                // states are written from the user), and a new one takes the user's own flags.
                if(!overwriteStates && UserCorrespondenceTableOld.containsUserReference(db, user, holder)) {
                    result = true;
                } else {
                    final int referenceFlags = ((operation == OPERATION_NONE) ? user.getFlags() : flags);
                    result = UserCorrespondenceTableOld.addOrUpdateUserReference(db, operation, user, holder, referenceFlags, false);
                }

                if(!result) {
                    break;
                }
            }

            if(result && transact) {
                db.setTransactionSuccessful();
            }
        } catch(Exception e) {
            final String errorMessage = "An error occurred while saving the users. Error: " + e.getLocalizedMessage();
            result = false;
        } finally {
            if(statement != null) {
                statement.close();
            }

            if(transact) {
                db.endTransaction();
            }
        }

        return result;
    }

    public static boolean saveUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);
        boolean result = true;

        for(final User user : users) {
            result &= saveOrUpdateUsers(db, OPERATION_ALL, Utils.wrap(user), holder, user.getFlags(), true, true);
        }

        return result;
    }

    /**
     * Saves the users' data; the references already stored keep their flags and states.
     */
    public static boolean saveOrUpdateUsersDontOverwriteStates(Context context, Collection<User> users, User holder) {
        return saveOrUpdateUsers(Database.init(context), OPERATION_NONE, users, holder, 0, false, true);
    }

    public static boolean saveOrUpdateFollowingUsers(Context context, Collection<User> users, User holder) {
        return saveOrUpdateUsers(Database.init(context), OPERATION_FOLLOWING, users, holder, User.FLAG_FOLLOWING, true, true);
    }

    public static boolean saveOrUpdateFollowerUsers(Context context, Collection<User> users, User holder) {
        return saveOrUpdateUsers(Database.init(context), OPERATION_FOLLOWER, users, holder, User.FLAG_FOLLOWER, true, true);
    }

    /**
     * A reading is always a following too.
     */
    public static boolean saveOrUpdateReadingUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);

        return saveOrUpdateUsers(db, OPERATION_READING, users, holder, (User.FLAG_FOLLOWING | User.FLAG_READING), true, true)
               && ReadingsTableOld.addReadings(db, users, holder);
    }

    public static boolean saveOrUpdateReadingUser(Context context, User user, User holder) {
        return saveOrUpdateReadingUsers(context, Utils.wrap(user), holder);
    }

    /**
     * Rewrites the data of the users already stored; their references are left as they are.
     */
    public static void updateUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);

        for(final User user : users) {
            db.executeSQL(Queries.getUserUpdatingQuery(), new Object[] { user.toJson().toString(), user.getId() });
        }
    }

    public static boolean deleteFollowingUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);
        ReadingsTableOld.deleteReadings(db, users, holder);
        return clearUserFlags(db, OPERATION_FOLLOWING, users, holder);
    }

    public static boolean deleteFollowerUsers(Context context, Collection<User> users, User holder) {
        return clearUserFlags(Database.init(context), OPERATION_FOLLOWER, users, holder);
    }

    public static boolean deleteReadingUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);
        ReadingsTableOld.deleteReadings(db, users, holder);
        return clearUserFlags(db, OPERATION_READING, users, holder);
    }

    /**
     * Drops the holder's references to the users, and then the users no longer referenced.
     */
    public static boolean deleteUsers(Context context, Collection<User> users, User holder) {
        final Database db = Database.init(context);
        ReadingsTableOld.deleteReadings(db, users, holder);
        final boolean result = UserCorrespondenceTableOld.deleteUserReferences(db, users, holder, true);
        deleteUnreferencedUsers(context);
        return result;
    }

    /**
     * Clears the bits of the given operation in the stored references; users without a reference
     * are skipped.
     */
    private static boolean clearUserFlags(Database db, int operation, Collection<User> users, User holder) {
        boolean result = true;

        for(final User user : users) {
            final int flags = UserCorrespondenceTableOld.getUserFlags(db, user, holder);

            if(flags != UserCorrespondenceTableOld.INVALID) {
                result &= UserCorrespondenceTableOld.updateUserReferenceFlags(db, user.getId(), holder.getId(), UserCorrespondenceTableOld.adjustFlags(operation, flags, 0), true);
            }
        }

        return result;
    }

    public static boolean deleteAllFollowingUsers(Context context, User holder) {
        final Database db = Database.init(context);
        ReadingsTableOld.deleteAllReadings(db, holder);
        // clearing the following bit clears the reading bit too (see adjustFlags)
        return UserCorrespondenceTableOld.updateUserReferencesFlags(db, User.FLAG_FOLLOWING, ~(User.FLAG_FOLLOWING | User.FLAG_READING), holder, BitwiseOperation.AND, true);
    }

    public static boolean deleteAllFollowerUsers(Context context, User holder) {
        return UserCorrespondenceTableOld.updateUserReferencesFlags(context, User.FLAG_FOLLOWER, ~User.FLAG_FOLLOWER, holder, BitwiseOperation.AND);
    }

    public static boolean deleteAllReadingUsers(Context context, User holder) {
        final Database db = Database.init(context);
        ReadingsTableOld.deleteAllReadings(db, holder);
        return UserCorrespondenceTableOld.updateUserReferencesFlags(db, User.FLAG_READING, ~User.FLAG_READING, holder, BitwiseOperation.AND, true);
    }

    /**
     * Removes the references that no longer carry a flag or a mute, and then the users that no reference
     * or direct message points at.
     */
    public static void deleteUnreferencedUsers(Context context) {
        final Database db = Database.init(context);

        db.executeSQL(Queries.getObsoleteUserReferencesDeletionQuery());
        db.executeSQL(Queries.getUnreferencedUsersDeletionQuery());
    }


    public static class Queries {

        public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    "id BIGINT SIGNED NOT NULL PRIMARY KEY, " +
                    USER + " TEXT NOT NULL, " +
                    "creation_time BIGINT SIGNED NOT NULL)");
        }

        public static String getTableDeletionQuery() {
            return ("DROP TABLE IF EXISTS " + TABLE_NAME);
        }

        public static String getTableClearingQuery() {
            return ("DELETE FROM " + TABLE_NAME);
        }

        /**
         * Binds the user id, the JSON and the saving time; a stored user's row is replaced.
         */
        public static String getUserSavingQuery() {
            return ("INSERT OR REPLACE INTO " + TABLE_NAME + " (id, " + USER + ", creation_time) VALUES (?, ?, ?)");
        }

        public static String getUserUpdatingQuery() {
            return ("UPDATE " + TABLE_NAME + " SET " + USER + " = ? WHERE id = ?");
        }

        /**
         * Binds the user id and the holder id. The reference columns are null when the user has
         * no reference to the holder.
         */
        public static String getUserFetchingQuery() {
            return ("SELECT u." + USER + ", c." + UserCorrespondenceTableOld.FLAGS +
                    ", c." + UserCorrespondenceTableOld.IS_FOLLOWING +
                    ", c." + UserCorrespondenceTableOld.IS_FOLLOW_REQUEST_PENDING +
                    ", c." + UserCorrespondenceTableOld.IS_MUTED +
                    " FROM " + TABLE_NAME + " u LEFT JOIN " + UserCorrespondenceTableOld.TABLE_NAME + " c" +
                    " ON (c." + UserCorrespondenceTableOld.USER_ID + " = u.id AND c." + UserCorrespondenceTableOld.HOLDER_ID + " = ?)" +
                    " WHERE u.id = ? LIMIT 1");
        }

        public static String getObsoleteUserReferencesDeletionQuery() {
            return ("DELETE FROM " + UserCorrespondenceTableOld.TABLE_NAME +
                    " WHERE " + UserCorrespondenceTableOld.FLAGS + " = 0" +
                    " AND " + UserCorrespondenceTableOld.IS_MUTED + " = 0" +
                    " AND " + UserCorrespondenceTableOld.USER_ID + " NOT IN " + DirectMessagesTableOld.Queries.getAllUsersIdsFetchingQuery());
        }

        public static String getUnreferencedUsersDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME +
                    " WHERE id NOT IN " + UserCorrespondenceTableOld.Queries.getUserIdsFetchingQueryWrapped() +
                    " AND id NOT IN " + DirectMessagesTableOld.Queries.getAllUsersIdsFetchingQuery());
        }

    }

}
