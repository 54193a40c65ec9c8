/*
 * Queues user-table writes in batches for background processing and performs them against
 * UsersTableOld once a batch runs. The static entry points wrap single users into lists, split the
 * lists into batches of at most ten, and pass each batch to performAction with an action name and
 * a type code. The follower, following and reading variants use type 1, 2 and 4, and the general
 * variants use 0. The overridden item methods read the code back through getType and pick the
 * matching UsersTableOld call, falling back to the general users table for any other value. Saves
 * also remove unreferenced users afterwards.
 */
package com.daldezo.owly.services;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserManagingService extends BaseManagingService<User> {
    public static final String TAG = "UserManagingService";

    /* Constructors */

    public UserManagingService() {
        super(TAG);
    }

    /* Methods */

    public static void delete(final Context context, final User user) {
        // Type 0 falls through to the general users-table branch in each override.
        delete(context, user, 0);
    }

    private static void delete(final Context context, final User user, final int type) {
        delete(context, Utils.wrap(user), type);
    }

    public static void delete(final Context context, final List<User> users) {
        delete(context, users, 0);
    }

    private static void delete(final Context context, final List<User> users, final int type) {
        performActionBatched(context, "delete", users, type);
    }

    public static void deleteAllFollowers(final Context context) {
        deleteAllUsers(context, 1);
    }

    public static void deleteAllFollowings(final Context context) {
        deleteAllUsers(context, 2);
    }

    public static void deleteAllReadings(final Context context) {
        deleteAllUsers(context, 4);
    }

    public static void deleteAllUsers(final Context context) {
        deleteAllUsers(context, 0);
    }

    private static void deleteAllUsers(final Context context, final int type) {
        // This action passes no list and a count of zero; only the action name and type are sent.
        performAction(context, "delete_everything", UserManagingService.class, null, 0, type);
    }

    public static void deleteFollower(final Context context, final User user) {
        delete(context, user, 1);
    }

    public static void deleteFollowers(final Context context, final List<User> followers) {
        delete(context, followers, 1);
    }

    public static void deleteFollowing(final Context context, final User user) {
        delete(context, user, 2);
    }

    public static void deleteFollowings(final Context context, final List<User> followings) {
        delete(context, followings, 2);
    }

    private void deleteObsoleteUsers() {
        UsersTableOld.deleteUnreferencedUsers(this);
    }

    public static void deleteReading(final Context context, final User user) {
        delete(context, user, 4);
    }

    public static void deleteReadings(final Context context, final List<User> readings) {
        delete(context, readings, 4);
    }

    // splits the users into batches of at most 10 and dispatches an action per batch
    private static void performActionBatched(final Context context, final String action, final List<User> users, final int type) {
        final int usersCount = users.size();
        // Rounds up so a partial last batch is still sent; for example, 23 users give ceil(2.3) =
        // 3 batches, and an empty list gives 0, so nothing is dispatched.
        final int batchCount = (int)Math.ceil(((usersCount * 1.0D)/(10 * 1.0D)));

        for(int i = 0; i < batchCount; i++) {
            final int start = i * 10;

            // Full batches end ten after their start, and the last one ends at usersCount; with 23
            // users, batch 2 starts at 20, has 3 users left and ends at 23, giving a batch size of
            // 3.
            int end = ((usersCount - start) >= 10) ? i * 10 + 10 : start + (usersCount - start);

            final int batchSize = (end - start);

            // The sub-list view is copied into a new ArrayList, so each dispatched batch no longer
            // depends on the caller's list.
            performAction(context, action, UserManagingService.class, new ArrayList<>(users.subList(start, end)), batchSize, type);
        }
    }

    public static void save(final Context context, final User user) {
        save(context, Utils.wrap(user));
    }

    public static void save(final Context context, final List<User> users) {
        performActionBatched(context, "save", users, 0);
    }

    public static void saveOrUpdate(final Context context, final User user) {
        saveOrUpdate(context, user, 0);
    }

    private static void saveOrUpdate(final Context context, final User user, final int type) {
        saveOrUpdate(context, Utils.wrap(user), type);
    }

    public static void saveOrUpdate(final Context context, final List<User> users) {
        saveOrUpdate(context, users, 0);
    }

    private static void saveOrUpdate(final Context context, final List<User> users, final int type) {
        performActionBatched(context, "save_or_update", users, type);
    }

    public static void saveOrUpdateFollower(final Context context, final User user) {
        saveOrUpdate(context, user, 1);
    }

    public static void saveOrUpdateFollowers(final Context context, final List<User> followers) {
        saveOrUpdate(context, followers, 1);
    }

    public static void saveOrUpdateFollowing(final Context context, final User user) {
        saveOrUpdate(context, user, 2);
    }

    public static void saveOrUpdateFollowings(final Context context, final List<User> followings) {
        saveOrUpdate(context, followings, 2);
    }

    public static void saveOrUpdateReading(final Context context, final User user) {
        saveOrUpdate(context, user, 4);
    }

    public static void saveOrUpdateReadings(final Context context, final List<User> readings) {
        saveOrUpdate(context, readings, 4);
    }

    public static void update(final Context context, final User user) {
        update(context, Utils.wrap(user));
    }

    public static void update(final Context context, final List<User> users) {
        performActionBatched(context, "update", users, 0);
    }

    @Override
    protected void clearAll() {
        // The type selects which relation's rows are removed; any value other than 1, 2 or 4
        // clears the whole users table through Database.init(this).
        final int type = getType();

        if(type == 2) {
            UsersTableOld.deleteAllFollowingUsers(this, getHolder());
        }else if(type == 1) {
            UsersTableOld.deleteAllFollowerUsers(this, getHolder());
        }else if(type == 4){
            UsersTableOld.deleteAllReadingUsers(this, getHolder());
        }else {
            UsersTableOld.clearTable(Database.init(this));
        }
    }

    @Override
    protected void deleteItems(final ArrayList<User> users) {
        final int type = getType();

        // The branches match the type codes of the static helpers: 2 is passed by the following
        // variants, 1 by the follower variants and 4 by the reading variants.
        if(type == 2) {
            UsersTableOld.deleteFollowingUsers(this, users, getHolder());
        }else if(type == 1) {
            UsersTableOld.deleteFollowerUsers(this, users, getHolder());
        }else if(type == 4) {
            UsersTableOld.deleteReadingUsers(this, users, getHolder());
        }else {
            UsersTableOld.deleteUsers(this, users, getHolder());
        }
    }

    @Override
    protected void saveItems(final ArrayList<User> users) {
        // Save always uses the general save call, whatever the type, because the static save path
        // sends type 0.
        UsersTableOld.saveUsers(this, users, getHolder());

        // Runs after every save so that UsersTableOld.deleteUnreferencedUsers sees the rows just
        // written.
        deleteObsoleteUsers();
    }

    @Override
    protected void saveOrUpdateItems(final ArrayList<User> users) {
        final int type = getType();

        if(type == 2) {
            UsersTableOld.saveOrUpdateFollowingUsers(this, users, getHolder());
        }else if(type == 1) {
            UsersTableOld.saveOrUpdateFollowerUsers(this, users, getHolder());
        }else if(type == 4) {
            UsersTableOld.saveOrUpdateReadingUsers(this, users, getHolder());
        }else {
            // Type 0 and any other unknown code use the general users save-or-update call.
            UsersTableOld.saveOrUpdateUsersDontOverwriteStates(this, users, getHolder());
        }

        // Same cleanup as in saveItems, run after whichever branch was taken.
        deleteObsoleteUsers();
    }

    @Override
    protected void updateItems(final ArrayList<User> users) {
        // Like saveItems, update ignores the type and always uses the general update call.
        UsersTableOld.updateUsers(this, users, getHolder());
    }

}
